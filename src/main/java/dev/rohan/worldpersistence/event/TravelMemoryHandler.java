/*
 * Tracks each online player at the end of every server tick. It records a chunk visit whenever the
 * player's dimension-and-chunk key changes. On sample ticks it also logs foot traffic on the block
 * beneath the player. Once the per-block counter reaches the configured threshold and the state
 * allows another attempt, it tries to turn that block into a path. The static map carries the last
 * chunk key between ticks, and register must run for any of this to happen.
 */
package dev.rohan.worldpersistence.event;

import dev.rohan.worldpersistence.WorldPersistenceMod;
import dev.rohan.worldpersistence.config.WorldPersistenceConfig;
import dev.rohan.worldpersistence.data.MemoryEventType;
import dev.rohan.worldpersistence.data.WorldMemoryState;
import dev.rohan.worldpersistence.util.BlockTransformUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class TravelMemoryHandler {
    /**
     * Maps a player UUID to that player's last chunk key. It is overwritten on every tick for each
     * online player.
     */
    private static final Map<UUID, String> LAST_CHUNK_BY_PLAYER = new HashMap<>();

    private TravelMemoryHandler() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(TravelMemoryHandler::onEndServerTick);
    }

    private static void onEndServerTick(MinecraftServer server) {
        WorldPersistenceConfig config = WorldPersistenceMod.config();
        WorldMemoryState state = WorldMemoryState.get(server);

        for (class_3222 player : server.method_3760().method_14571()) {
            class_3218 world = player.method_51469();
            String dimension = WorldMemoryState.dimensionId(world);
            class_1923 chunkPos = player.method_31476();
            // The key includes the dimension, so the same chunk coordinates in another dimension
            // count as a new chunk.
            String chunkKey = dimension + "|" + chunkPos.field_9181 + "|" + chunkPos.field_9180;

            // put returns the previous key, which is null the first time a player is seen. So a
            // visit is recorded on a player's first tick and afterwards only when the key changes.
            if (!chunkKey.equals(LAST_CHUNK_BY_PLAYER.put(player.method_5667(), chunkKey))) {
                state.recordChunkVisit(
                        world,
                        chunkPos,
                        player.method_24515(),
                        world.method_8532(),
                        player.method_5667(),
                        player.method_5477().getString(),
                        config
                );
            }

            // Sampling is skipped when path formation is off, when method_7325 is true for the
            // player, or when the world counter is not a multiple of the interval. With an
            // interval of 20, only every twentieth tick is sampled.
            if (!config.enablePathFormation || player.method_7325() || world.method_75260() % config.travelSampleIntervalTicks != 0L) {
                continue;
            }

            sampleFootTraffic(world, player, state, config);
        }
    }

    private static void sampleFootTraffic(class_3218 world, class_3222 player, WorldMemoryState state, WorldPersistenceConfig config) {
        // Dimensions that are not allowed record neither travel nor path progress.
        if (!config.isPathFormationAllowedIn(world.method_27983())) {
            return;
        }

        class_2338 walkedPos = player.method_24515().method_10074();
        // Travel is recorded whether or not the block could ever become a path.
        state.recordTravel(world, walkedPos, player.method_5667(), player.method_5477().getString(), config);

        if (!config.allowBlockTransformation || !BlockTransformUtil.canBecomePath(world, walkedPos)) {
            return;
        }

        // The counter only grows for blocks that pass the transformation checks above.
        int footTraffic = state.incrementPathCounter(world, walkedPos, config);
        long worldTime = world.method_8532();

        if (footTraffic < config.pathFormationThreshold || !state.canTryPathTransform(world, walkedPos, worldTime, config)) {
            return;
        }

        // The attempt is marked before transforming, so a failed transform also counts against
        // canTryPathTransform.
        state.markPathTransformAttempt(world, walkedPos, worldTime);
        if (BlockTransformUtil.tryTransformToPath(world, walkedPos)) {
            // On success the counter is softened using the threshold, and a single PATH_FORMED
            // event stores the foot traffic that triggered it.
            state.softenPathCounter(world, walkedPos, config.pathFormationThreshold);
            state.addEvent(
                    MemoryEventType.PATH_FORMED,
                    world,
                    walkedPos,
                    worldTime,
                    player.method_5667(),
                    player.method_5477().getString(),
                    "A path has begun to form under steady footsteps.",
                    1,
                    Map.of("foot_traffic", Integer.toString(footTraffic)),
                    config
            );
        }
    }
}
