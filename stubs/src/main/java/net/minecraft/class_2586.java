// Stand-in for Minecraft's BlockEntity (class_2586): the data that a block such as a chest keeps at its position.
package net.minecraft;

public class class_2586 {
	final class_2338 pos;

	public class_2586(class_2338 pos) {
		this.pos = pos;
	}
}
