/*
 * Turns an explosion into a stored memory event, but only when explosion memories are enabled in
 * the config. The event is added to the server's WorldMemoryState with a fixed description, a
 * rounded strength, and the exact power kept as metadata.
 */
package dev.rohan.worldpersistence.event;

import dev.rohan.worldpersistence.WorldPersistenceMod;
import dev.rohan.worldpersistence.config.WorldPersistenceConfig;
import dev.rohan.worldpersistence.data.MemoryEventType;
import dev.rohan.worldpersistence.data.WorldMemoryState;

import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

public final class ExplosionMemoryHandler {
    private ExplosionMemoryHandler() {
    }

    public static void recordExplosion(class_3218 world, class_2338 pos, float power) {
        WorldPersistenceConfig config = WorldPersistenceMod.config();
        // When the feature is off, it returns before touching state, so nothing is recorded and no
        // debug line is logged.
        if (!config.enableExplosionMemories) {
            return;
        }

        WorldMemoryState.get(world.method_8503()).addEvent(
                MemoryEventType.EXPLOSION,
                world,
                pos,
                world.method_8532(),
                null,
                "",
                "An explosion scarred this place.",
                Math.max(1, Math.round(power)),
                Map.of("power", Float.toString(power)),
                config
        );
        WorldPersistenceMod.debug("Recorded explosion memory at {} with power {}", pos, power);
    }
}
