/*
 * Builds the /worldpersistence command tree and answers each subcommand by reading the saved world
 * memory state for the command's server and sending chat lines back to the source. The history
 * subcommands fetch a capped list of recent events near the player, in the player's chunk, or for
 * a named player, and format each line through TextUtil. The stats and debug subcommands report
 * totals and live config values, and config reload swaps the shared config. Each handler returns a
 * count or 1, which Brigadier passes back as the command result.
 */
package dev.rohan.worldpersistence.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.rohan.worldpersistence.WorldPersistenceMod;
import dev.rohan.worldpersistence.config.WorldPersistenceConfig;
import dev.rohan.worldpersistence.data.ChunkMemory;
import dev.rohan.worldpersistence.data.MemoryEventType;
import dev.rohan.worldpersistence.data.WorldMemoryEvent;
import dev.rohan.worldpersistence.data.WorldMemoryState;
import dev.rohan.worldpersistence.util.TextUtil;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_12099;
import net.minecraft.class_124;
import net.minecraft.class_1923;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class WorldPersistenceCommands {
	public static void register() {
		// Adds the tree from Fabric's command registration callback rather than directly, because
		// the dispatcher is handed over only when that event fires; the registry access and
		// environment arguments go unused.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
			registerCommands(dispatcher)
		);
	}

	/**
	 * Plain history, history chunk, history player and stats carry no requires check; config
	 * reload and debug do, so sources without admin permission can neither see nor run them.
	 */
	private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
		dispatcher.register(class_2170.method_9247("worldpersistence")
			.then(class_2170.method_9247("history")
				.executes(context -> history(context.getSource()))
				.then(class_2170.method_9247("chunk")
					.executes(context -> historyChunk(context.getSource())))
				.then(class_2170.method_9247("player")
					.then(class_2170.method_9244("player", class_2186.method_9305())
						.executes(context -> historyPlayer(context.getSource(), class_2186.method_9315(context, "player"))))))
			.then(class_2170.method_9247("stats")
				.executes(context -> stats(context.getSource())))
			.then(class_2170.method_9247("config")
				.then(class_2170.method_9247("reload")
					.requires(WorldPersistenceCommands::hasAdminPermission)
					.executes(context -> reloadConfig(context.getSource()))))
			.then(class_2170.method_9247("debug")
				.requires(WorldPersistenceCommands::hasAdminPermission)
				.executes(context -> debug(context.getSource())))
		);
	}

	private static int history(class_2168 source) throws CommandSyntaxException {
		class_3222 player = source.method_9207();
		class_3218 world = player.method_51469();
		WorldPersistenceConfig config = WorldPersistenceMod.config();
		WorldMemoryState state = WorldMemoryState.get(source.method_9211());
		String dimension = WorldMemoryState.dimensionId(world);
		// Asks for at most 8 events in the current dimension within the configured history radius
		// of the player's block position; validate keeps that radius between 8 and 512.
		List<WorldMemoryEvent> events = state.recentNear(
			dimension,
			player.method_24515(),
			config.historyCommandRadius,
			8
		);

		// Returns 0 when nothing is nearby; otherwise the result is the number of event lines
		// listed.
		if (events.isEmpty()) {
			source.method_9226(() -> class_2561.method_43470("No memories found nearby.").method_27692(class_124.field_1080), false);
			return 0;
		}

		source.method_9226(() -> class_2561.method_43470("Recent memories near you:").method_27692(class_124.field_1065), false);
		for (WorldMemoryEvent event : events) {
			// This overload also takes the player's position, unlike the one historyPlayer calls.
			source.method_9226(() -> TextUtil.eventLine(event, player.method_24515()), false);
		}

		return events.size();
	}

	private static int historyChunk(class_2168 source) throws CommandSyntaxException {
		class_3222 player = source.method_9207();
		class_3218 world = player.method_51469();
		class_1923 chunkPos = player.method_31476();
		String dimension = WorldMemoryState.dimensionId(world);
		WorldMemoryState state = WorldMemoryState.get(source.method_9211());
		// The chunk summary is fetched and printed even when the chunk has no events, so the
		// header and summary always appear before the empty-case message.
		ChunkMemory chunkMemory = state.getChunkMemory(dimension, chunkPos.field_9181, chunkPos.field_9180);
		List<WorldMemoryEvent> events = state.recentForChunk(dimension, chunkPos.field_9181, chunkPos.field_9180, 8);

		source.method_9226(() -> class_2561.method_43470("This chunk remembers:").method_27692(class_124.field_1065), false);
		source.method_9226(() -> TextUtil.chunkSummary(chunkMemory), false);

		if (events.isEmpty()) {
			source.method_9226(() -> class_2561.method_43470("No notable events have been recorded in this chunk.").method_27692(class_124.field_1080), false);
			return 0;
		}

		for (WorldMemoryEvent event : events) {
			source.method_9226(() -> TextUtil.eventLine(event, player.method_24515()), false);
		}

		return events.size();
	}

	private static int historyPlayer(class_2168 source, class_3222 target) {
		WorldMemoryState state = WorldMemoryState.get(source.method_9211());
		// Limited to 10 events, two more than the positional history views; the lines are
		// formatted without a reference position.
		List<WorldMemoryEvent> events = state.recentForPlayer(target.method_5667(), target.method_5477().getString(), 10);

		if (events.isEmpty()) {
			source.method_9226(() -> class_2561.method_43470("No memories found for " + target.method_5477().getString() + ".").method_27692(class_124.field_1080), false);
			return 0;
		}

		source.method_9226(() -> class_2561.method_43470("Recent memories for " + target.method_5477().getString() + ":").method_27692(class_124.field_1065), false);
		for (WorldMemoryEvent event : events) {
			source.method_9226(() -> TextUtil.eventLine(event), false);
		}

		return events.size();
	}

	private static int stats(class_2168 source) {
		WorldMemoryState state = WorldMemoryState.get(source.method_9211());
		// Counts by type are read once up front, and only three of the types are shown; the
		// returned value is the total event count across all types.
		Map<MemoryEventType, Long> counts = state.eventCountsByType();

		source.method_9226(() -> class_2561.method_43470("World Persistence stats:").method_27692(class_124.field_1065), false);
		source.method_9226(() -> class_2561.method_43470("Events: " + state.eventCount() + " | Chunks: " + state.chunkCount()), false);
		source.method_9226(() -> class_2561.method_43470("Deaths: " + counts.get(MemoryEventType.PLAYER_DEATH)
			+ " | Explosions: " + counts.get(MemoryEventType.EXPLOSION)
			+ " | Paths: " + counts.get(MemoryEventType.PATH_FORMED)), false);
		return state.eventCount();
	}

	private static int reloadConfig(class_2168 source) {
		WorldPersistenceConfig config = WorldPersistenceMod.reloadConfig();
		// Reads the threshold from the freshly loaded config, so the message confirms the value
		// that took effect after clamping.
		source.method_9226(() -> class_2561.method_43470("World Persistence config reloaded. Path threshold: " + config.pathFormationThreshold + ".").method_27692(class_124.field_1060), true);
		return 1;
	}

	private static int debug(class_2168 source) {
		WorldMemoryState state = WorldMemoryState.get(source.method_9211());
		WorldPersistenceConfig config = WorldPersistenceMod.config();
		source.method_9226(() -> class_2561.method_43470("World Persistence debug:").method_27692(class_124.field_1065), false);
		// Reports values from the current config instance, so the output reflects any reload
		// without a restart.
		source.method_9226(() -> class_2561.method_43470("Next event id: " + state.nextEventId()), false);
		source.method_9226(() -> class_2561.method_43470("Path formation: " + config.enablePathFormation
			+ " | Block transforms: " + config.allowBlockTransformation
			+ " | Sample ticks: " + config.travelSampleIntervalTicks), false);
		source.method_9226(() -> class_2561.method_43470("Allowed path dimensions: " + String.join(", ", config.pathFormationDimensionAllowlist)), false);
		return 1;
	}

	private static boolean hasAdminPermission(class_2168 source) {
		// Used as the requires predicate for reload and debug, so both are gated on this one
		// permission check.
		return source.method_75037().hasPermission(class_12099.field_63210);
	}

	private WorldPersistenceCommands() {
	}
}
