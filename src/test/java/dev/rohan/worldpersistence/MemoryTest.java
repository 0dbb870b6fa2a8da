/*
 * Checks how the mod records memories on the stub server: config loading and clamping, chunk
 * discovery, travel milestones, path formation, event limits, and death and explosion memories.
 * Most tests drive the server through the ServerTest helpers (join, sample, explode, die) and then
 * read the state back through count, chunk and state. Two tests build ChunkMemory or
 * WorldMemoryState directly, with a config from WorldPersistenceConfig.fromJson. writeConfig
 * rewrites the file and reloads it at once, so a change applies from the next call, and ServerTest
 * restores the defaults after each test.
 */
package dev.rohan.worldpersistence;

import static dev.rohan.worldpersistence.data.MemoryEventType.CHUNK_DISCOVERED;
import static dev.rohan.worldpersistence.data.MemoryEventType.EXPLOSION;
import static dev.rohan.worldpersistence.data.MemoryEventType.PATH_FORMED;
import static dev.rohan.worldpersistence.data.MemoryEventType.REPEATED_TRAVEL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rohan.worldpersistence.config.WorldPersistenceConfig;
import dev.rohan.worldpersistence.data.ChunkMemory;
import dev.rohan.worldpersistence.data.WorldMemoryEvent;
import dev.rohan.worldpersistence.data.WorldMemoryState;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class MemoryTest extends ServerTest {
	/**
	 * The JSON of a freshly constructed config, compared with the file written at start-up and
	 * with the config loaded from unparseable JSON.
	 */
	private static final String DEFAULTS = new WorldPersistenceConfig().toJson();

	@Test
	void modStartsFromFabricModJsonAndWritesTheDefaultConfig() throws Exception {
		assertEquals(DEFAULTS, Files.readString(configFile()));
		// With no events recorded yet, stats returns 0.
		assertEquals(0, this.server.execute(source(null, true), "worldpersistence stats"));
	}

	@Test
	void brokenConfigFallsBackToDefaultsAndOutOfRangeValuesAreClamped() throws Exception {
		// Unparseable JSON must leave every setting at its default, checked by comparing the JSON
		// forms.
		writeConfig("{ broken");
		assertEquals(DEFAULTS, WorldPersistenceMod.config().toJson());

		// Each value is out of range: a threshold of 0 is raised to 1, a million events is lowered
		// to 100,000, and an empty dimension list becomes the overworld alone.
		writeConfig("{\"pathFormationThreshold\": 0, \"maxEventsPerWorld\": 1000000, \"pathFormationDimensionAllowlist\": []}");
		WorldPersistenceConfig config = WorldPersistenceMod.config();
		assertEquals(1, config.pathFormationThreshold);
		assertEquals(100_000, config.maxEventsPerWorld);
		assertEquals(List.of("minecraft:overworld"), config.pathFormationDimensionAllowlist);
	}

	@Test
	void enteringAChunkForTheFirstTimeIsRememberedOnce() {
		// Alex starts at block 8,8 in chunk 0,0, moves to x 24 (chunk 1, as 24 >> 4 is 1) and
		// back, and the server ticks once after each move.
		class_3222 player = join("Alex", 8, 8);
		this.server.tick();
		player.method_5814(24.5, 64, 8.5);
		this.server.tick();
		player.method_5814(8.5, 64, 8.5);
		this.server.tick();

		// Returning to chunk 0,0 adds a second visit but no second discovery.
		assertEquals(2, count(CHUNK_DISCOVERED));
		assertEquals(2, chunk(0, 0).visitCount());
	}

	@Test
	void steadyFootTrafficReachesTheTravelMilestoneOnce() {
		join("Alex", 8, 8);
		// With one player, each sample adds one point: 79 stays short of the milestone, and 79 +
		// 100 = 179 passes it once with no second event.
		sample(79);
		assertEquals(0, count(REPEATED_TRAVEL));
		sample(100);
		assertEquals(1, count(REPEATED_TRAVEL));
		assertEquals(179, chunk(0, 0).travelScore());
	}

	@Test
	void grassAndDirtUnderFootTrafficTurnIntoDirtPathsAtTheThreshold() {
		// Alex stands on field_10219 and Bob on field_10566, both at y 63 in chunk 0,0.
		setBlock(0, 63, 0, class_2246.field_10219);
		setBlock(4, 63, 0, class_2246.field_10566);
		join("Alex", 0, 0);
		join("Bob", 4, 0);
		sample(79);
		assertTrue(isBlock(0, 63, 0, class_2246.field_10219));

		// The 80th sample reaches the default pathFormationThreshold of 80, so both blocks become
		// field_10194 and each records one PATH_FORMED.
		sample(1);
		assertTrue(isBlock(0, 63, 0, class_2246.field_10194));
		assertTrue(isBlock(4, 63, 0, class_2246.field_10194));
		assertEquals(2, count(PATH_FORMED));
	}

	@Test
	void groundStaysAsItIsWherePathsMayNotForm() throws Exception {
		// Walkers at x 0, 2 and 4 cover cases that must stay as they are: field_10340 underfoot,
		// field_10340 above the block, and a block entity on it. The walker at x 6 has nothing in
		// the way, so only the config can stop its block changing.
		setBlock(0, 63, 0, class_2246.field_10340);
		setBlock(2, 63, 0, class_2246.field_10219);
		setBlock(2, 64, 0, class_2246.field_10340);
		setBlock(4, 63, 0, class_2246.field_10219);
		this.world.method_8438(new class_2586(new class_2338(4, 63, 0)));
		setBlock(6, 63, 0, class_2246.field_10219);
		for (int x = 0; x <= 6; x += 2) {
			join("Walker" + x, x, 0);
		}

		// Each config turns paths off another way: a dimension list without the overworld, the
		// feature flag, and the transformation flag. Under each one, 80 samples must leave the
		// block at x 6 alone.
		for (String config : List.of("{\"pathFormationDimensionAllowlist\": [\"minecraft:the_nether\"]}", "{\"enablePathFormation\": false}", "{\"allowBlockTransformation\": false}")) {
			writeConfig(config);
			sample(80);
			assertTrue(isBlock(6, 63, 0, class_2246.field_10219), config);
		}

		// An empty object takes every default, and afterwards only the block at x 6 becomes
		// field_10194.
		writeConfig("{}");
		sample(80);
		assertTrue(isBlock(0, 63, 0, class_2246.field_10340));
		assertTrue(isBlock(2, 63, 0, class_2246.field_10219));
		assertTrue(isBlock(4, 63, 0, class_2246.field_10219));
		assertTrue(isBlock(6, 63, 0, class_2246.field_10194));
	}

	@Test
	void chunkMemoryPrunesTheLowestCountersKeepsCooldownsAndClaimsAMilestoneOnce() {
		// At most sixteen counters per chunk and a cooldown of 100 ticks.
		WorldPersistenceConfig config = WorldPersistenceConfig.fromJson("{\"maxPathCountersPerChunk\": 16, \"pathFormationCooldownTicks\": 100}");
		ChunkMemory chunk = new ChunkMemory("minecraft:overworld", 0, 0);
		class_2338 busy = new class_2338(0, 63, 0);
		// busy reaches 2 while sixteen other blocks reach 1 each, making 17 counters. Pruning must
		// drop a lowest count, so 16 remain and busy keeps its 2.
		chunk.incrementPathCounter(busy, config);
		chunk.incrementPathCounter(busy, config);
		for (int x = 1; x <= 16; x++) {
			chunk.incrementPathCounter(new class_2338(x, 63, 0), config);
		}
		assertEquals(16, chunk.pathCounters().size());
		assertEquals(2, chunk.pathCounters().get(ChunkMemory.pathKey(busy)));

		// A block never tried may be tried at once. After an attempt at 1000 it stays blocked
		// through 1099 and opens at 1100, which is 1000 plus the cooldown.
		assertTrue(chunk.canTryPathTransform(busy, 0, config));
		chunk.markPathTransformAttempt(busy, 1000);
		assertFalse(chunk.canTryPathTransform(busy, 1099, config));
		assertTrue(chunk.canTryPathTransform(busy, 1100, config));

		// A claim succeeds only on the first call with the score at or above 80: 0 fails, 80
		// claims it, and 160 finds it already claimed.
		assertFalse(chunk.claimTravelMilestone(80));
		chunk.addTravelScore(80);
		assertTrue(chunk.claimTravelMilestone(80));
		chunk.addTravelScore(80);
		assertFalse(chunk.claimTravelMilestone(80));
	}

	@Test
	void eventLimitsDropTheOldestEvents() {
		// Blast i gets id i. With room for 100 events in the world and 2 per chunk, the 101st
		// blast pushes out Blast 1.
		WorldPersistenceConfig config = WorldPersistenceConfig.fromJson("{\"maxEventsPerWorld\": 100, \"maxEventsPerChunk\": 2}");
		WorldMemoryState state = new WorldMemoryState();
		class_2338 pos = new class_2338(0, 64, 0);
		for (int i = 1; i <= 101; i++) {
			state.addEvent(EXPLOSION, this.world, pos, i, null, "", "Blast " + i, 1, Map.of(), config);
		}

		assertEquals(100, state.eventCount());
		// The last entry is the oldest left, Blast 2, and the chunk keeps only the two newest ids.
		assertEquals("Blast 2", state.recentNear("minecraft:overworld", pos, 8, 200).getLast().description());
		assertEquals(List.of(100L, 101L), state.getChunkMemory("minecraft:overworld", 0, 0).recentEventIds());
	}

	@Test
	void aPlayersDeathIsRememberedWithItsMessageAndSource() throws Exception {
		class_3222 player = join("Alex", 0, 0);
		// After enableDeathMemories is turned off, the third death must not be recorded.
		player.die(new class_1282("lava"), class_2561.method_43470("Alex tried to swim in lava"));
		player.die(new class_1282("fall"), null);
		writeConfig("{\"enableDeathMemories\": false}");
		player.die(new class_1282("fall"), null);

		// Newest first: the fall has no death message and gets the generic text, while the lava
		// death keeps its message and stores the damage source's name as metadata.
		List<WorldMemoryEvent> deaths = state().recentForPlayer(player.method_5667(), "Alex", 10);
		assertEquals(List.of("Alex died here.", "Alex tried to swim in lava"), deaths.stream().map(WorldMemoryEvent::description).toList());
		assertEquals(Map.of("source", "lava"), deaths.get(1).metadata());
	}

	@Test
	void anExplosionIsRememberedWithItsPowerAsSeverity() throws Exception {
		// The block 10, 64, -4 comes from flooring 10.5 and -3.5 at explode's fixed y of 64, and
		// the expected severity of 4 matches explode's power of 4.0.
		explode(10.5, -3.5);
		writeConfig("{\"enableExplosionMemories\": false}");
		explode(0, 0);

		List<WorldMemoryEvent> events = state().recentNear("minecraft:overworld", new class_2338(0, 64, 0), 512, 8);
		assertEquals(1, events.size());
		assertEquals(EXPLOSION, events.get(0).type());
		// Only one event remains, because the second explosion was made with explosion memories
		// off.
		assertEquals(4, events.get(0).severity());
		assertEquals(new class_2338(10, 64, -4), events.get(0).blockPos());
	}
}
