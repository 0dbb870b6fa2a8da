// Stand-in for Minecraft's LivingEntity (class_1309): an entity that can die.
package net.minecraft;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
	private final class_1283 damageTracker = new class_1283();

	public class_1309(UUID uuid, String name) {
		super(uuid, name);
	}

	public class_1283 method_6066() {
		return this.damageTracker;
	}

	// The damage tracker keeps the death message, which may be null; AFTER_DEATH fires after the death
	public void die(class_1282 damageSource, class_2561 deathMessage) {
		this.damageTracker.deathMessage = deathMessage;
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, damageSource);
	}
}
