// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player in a world of the server.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1309 {
	private final class_3218 world;

	public class_3222(class_3218 world, UUID uuid, String name) {
		super(uuid, name);
		this.world = world;
	}

	public class_3218 method_51469() {
		return this.world;
	}

	// Players here never enter spectator mode
	public boolean method_7325() {
		return false;
	}
}
