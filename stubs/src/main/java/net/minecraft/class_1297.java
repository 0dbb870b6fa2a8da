// Stand-in for Minecraft's Entity (class_1297): its id, its name and the block it stands in.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	private final UUID uuid;
	private final String name;
	private class_2338 blockPos = new class_2338(0, 0, 0);

	public class_1297(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public UUID method_5667() {
		return this.uuid;
	}

	public class_2561 method_5477() {
		return class_2561.method_43470(this.name);
	}

	public class_2338 method_24515() {
		return this.blockPos;
	}

	public class_1923 method_31476() {
		return new class_1923(this.blockPos);
	}

	public void method_5814(double x, double y, double z) {
		this.blockPos = class_2338.method_49637(x, y, z);
	}
}
