// Stand-in for Minecraft's DamageTracker (class_1283): the death message of its entity, or none.
package net.minecraft;

public class class_1283 {
	class_2561 deathMessage;

	public class_2561 method_5548() {
		return this.deathMessage;
	}
}
