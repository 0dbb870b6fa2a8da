// Stand-in for Minecraft's PersistentState (class_18): data saved with the world, written again once marked dirty.
package net.minecraft;

public abstract class class_18 {
	boolean dirty;

	public void method_80() {
		this.dirty = true;
	}
}
