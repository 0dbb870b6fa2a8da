/*
 * Hooks the after-death event so that, when the dying entity is a player and death memories are
 * enabled, a PLAYER_DEATH event is added to the WorldMemoryState of the player's world, with the
 * player's position, id and name, a text description and the damage source stored under the key
 * "source".
 */
package dev.rohan.worldpersistence.event;

import dev.rohan.worldpersistence.WorldPersistenceMod;
import dev.rohan.worldpersistence.config.WorldPersistenceConfig;
import dev.rohan.worldpersistence.data.MemoryEventType;
import dev.rohan.worldpersistence.data.WorldMemoryState;

import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DeathMemoryHandler {
    private DeathMemoryHandler() {
    }

    /**
     * Each call adds another listener, so the same death would be recorded once per call.
     */
    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Deaths of entities that are not players are ignored.
            if (!(entity instanceof class_3222 player)) {
                return;
            }

            WorldPersistenceConfig config = WorldPersistenceMod.config();
            // Config is read on every death, so toggling this flag takes effect without
            // registering again.
            if (!config.enableDeathMemories) {
                return;
            }

            class_3218 world = player.method_51469();
            class_2338 pos = player.method_24515();
            class_2561 deathMessage = player.method_6066().method_5548();
            // With no message text, a player named Alex gets "Alex died here."
            String description = deathMessage == null
                    ? player.method_5477().getString() + " died here."
                    : deathMessage.getString();

            WorldMemoryState.get(world.method_8503()).addEvent(
                    MemoryEventType.PLAYER_DEATH,
                    world,
                    pos,
                    world.method_8532(),
                    player.method_5667(),
                    player.method_5477().getString(),
                    description,
                    3,
                    Map.of("source", damageSource.method_5525()),
                    config
            );
            WorldPersistenceMod.debug("Recorded death memory for {} at {}", player.method_5477().getString(), pos);
        });
    }
}
