/*
 * Checks that WorldMemoryState survives a save and a reload, and that a hand-written save with
 * absent or unknown fields still loads. The first test fills a state, stops the server and reads
 * the state again from a new MinecraftServer on the same world directory. The second writes
 * data/worldpersistence_memory.json before the state is first read, so loading starts from that
 * file.
 */
package dev.rohan.worldpersistence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.rohan.worldpersistence.data.ChunkMemory;
import dev.rohan.worldpersistence.data.MemoryEventType;
import dev.rohan.worldpersistence.data.WorldMemoryEvent;
import dev.rohan.worldpersistence.data.WorldMemoryState;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PersistenceTest extends ServerTest {
	@Test
	void memoriesAreSavedWithTheWorldAndLoadedWhole() throws Exception {
		// Alex dies in lava on field_10219 at 1,63,1, and 80 samples then give one visit, a score
		// of 80, the milestone and a path. With the explosion, that makes five events with ids 1
		// to 5 in chunk 0,0.
		setBlock(1, 63, 1, class_2246.field_10219);
		join("Alex", 1, 1).die(new class_1282("lava"), class_2561.method_43470("Alex tried to swim in lava"));
		sample(80);
		explode(3, 3);
		WorldMemoryState saved = state();
		// The state is read back only after the server stops, so the comparison covers what was
		// written to the world directory.
		this.server.stop();

		// A second server on the same directory must load the state from disk, and saved is
		// compared with it by value.
		WorldMemoryState loaded = WorldMemoryState.get(new MinecraftServer(this.worldDirectory));
		assertEquals(saved.nextEventId(), loaded.nextEventId());
		assertEquals(saved.eventCountsByType(), loaded.eventCountsByType());
		assertEquals(saved.recentForChunk("minecraft:overworld", 0, 0, 10), loaded.recentForChunk("minecraft:overworld", 0, 0, 10));
		ChunkMemory chunk = loaded.getChunkMemory("minecraft:overworld", 0, 0);
		assertEquals(80, chunk.travelMilestone());
		// The six chunk fields go in one list so that a failure shows them side by side.
		assertEquals(List.of(1, 80, 1L, List.of(1L, 2L, 3L, 4L, 5L), Map.of("1,63,1", 26), Map.of("1,63,1", 1600L)), List.of(
			chunk.visitCount(), chunk.travelScore(), chunk.lastVisitedTime(), chunk.recentEventIds(), chunk.pathCounters(), chunk.pathCooldowns()));
	}

	@Test
	void savedFieldsThatAreMissingOrUnknownTakeTheirDefaults() throws Exception {
		// An event with an unknown type and no severity, player or metadata, and a chunk given
		// only by its coordinates.
		Files.createDirectories(this.worldDirectory.resolve("data"));
		Files.writeString(this.worldDirectory.resolve("data/worldpersistence_memory.json"), """
			{"events": [{"id": 7, "type": "meteor_strike", "dimension": "minecraft:overworld", "x": 1, "y": 2, "z": 3,
				"chunk_x": 0, "chunk_z": 0, "world_time": 0, "description": "A star fell."}],
			"chunks": [{"dimension": "minecraft:overworld", "chunk_x": 0, "chunk_z": 0}]}""");

		// The absent counter keeps its default of 1 rather than following the loaded id 7.
		assertEquals(1L, state().nextEventId());
		// The unknown type must read as REPEATED_TRAVEL, the absent strings as empty, the severity
		// as 1 and the metadata as empty.
		assertEquals(List.of(new WorldMemoryEvent(7, MemoryEventType.REPEATED_TRAVEL, "minecraft:overworld", 1, 2, 3, 0, 0, 0, "", "", "A star fell.", 1, Map.of())),
			state().recentForChunk("minecraft:overworld", 0, 0, 10));
		ChunkMemory chunk = chunk(0, 0);
		assertEquals(List.of(0, 0, 0L, List.of(), Map.of(), Map.of(), 0), List.of(
			chunk.visitCount(), chunk.travelScore(), chunk.lastVisitedTime(), chunk.recentEventIds(), chunk.pathCounters(), chunk.pathCooldowns(), chunk.travelMilestone()));
	}
}
