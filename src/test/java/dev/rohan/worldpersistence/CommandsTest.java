/*
 * Runs the mod's /worldpersistence commands on the test server and checks what each returns and
 * the feedback lines it sends. Each test first creates memories by joining players, calling die on
 * them or setting off explosions through the ServerTest helpers. It then executes a command with a
 * source built by source(player, operator), which adds every feedback line, in order, to the
 * shared feedback list. The operator flag decides whether gated subcommands run or throw
 * CommandSyntaxException, and a null player stands for the console.
 */
package dev.rohan.worldpersistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {
	@Test
	void historyListsTheNewestEightMemoriesWithinTheRadius() throws Exception {
		class_3222 alex = join("Alex", 0, 0);
		// Explosions at blocks x 1 to 9 are made in that order, 1 to 9 blocks from Alex, so the
		// newest is 9m away and the eight newest stop at 2m, leaving out the one at x 1.
		for (int x = 1; x <= 9; x++) {
			explode(x + 0.5, 0.5);
		}
		// Far outside the radius, so it must be left out for its distance and not because of the
		// limit of eight.
		explode(200.5, 0.5);

		assertEquals(8, this.server.execute(source(alex, false), "/worldpersistence history"));
		assertEquals("Recent memories near you:", this.feedback.get(0));
		assertEquals("Day 1: An explosion scarred this place. (9m away)", this.feedback.get(1));
		assertEquals("Day 1: An explosion scarred this place. (2m away)", this.feedback.get(8));
	}

	@Test
	void historyChunkTellsVisitsTravelAndTheChunksOwnEvents() throws Exception {
		class_3222 alex = join("Alex", 0, 0);
		// One sample while Alex stands in chunk 0,0 gives the single visit, the travel score of 1
		// and the first-entered memory.
		sample(1);
		explode(5.5, 0.5);
		// Block x 40 lies in chunk 2 (40 >> 4), so this explosion must not appear among chunk 0's
		// events.
		explode(40.5, 0.5);

		this.server.execute(source(alex, false), "/worldpersistence history chunk");
		// Newest first: the explosion made after the sample comes before the discovery recorded
		// during it.
		assertEquals(List.of(
			"This chunk remembers:",
			"This chunk has been visited 1 times. Travel score: 1.",
			"Day 1: An explosion scarred this place. (5m away)",
			"Day 1: Alex first entered this chunk. (0m away)"
		), this.feedback);
	}

	@Test
	void historyPlayerFindsMemoriesByIdOrByName() throws Exception {
		UUID id = UUID.randomUUID();
		// Players made with new and never moved die at block 0 0 0, the default block of
		// class_1297 in these stubs, hence the coordinates in the expected lines.
		new class_3222(this.world, id, "Robert").die(new class_1282("fall"), null);
		new class_3222(this.world, UUID.randomUUID(), "Bob").die(new class_1282("fall"), null);
		new class_3222(this.world, UUID.randomUUID(), "Alex").die(new class_1282("fall"), null);
		join("Carol", 0, 0);
		// This second player reuses Robert's id under the name Bob, so looking up Bob is expected
		// to match Robert's death by id and Bob's by name, while Alex's stays out.
		this.server.method_3760().method_14571().add(new class_3222(this.world, id, "Bob"));

		// The console works here because the player is named in the command, and both the slashed
		// and unslashed forms of a command are used across these tests.
		this.server.execute(source(null, true), "worldpersistence history player Bob");
		assertEquals(List.of(
			"Recent memories for Bob:",
			"Day 1: Bob died here. [minecraft:overworld 0 0 0]",
			"Day 1: Robert died here. [minecraft:overworld 0 0 0]"
		), this.feedback);
	}

	@Test
	void statsCountsTheMemoriesByType() throws Exception {
		// One death at Alex's block 0,64,0 and the explosion at 0,0 share chunk 0,0, and the
		// explosion at x 40 is in chunk 2, which gives three events in two chunks.
		join("Alex", 0, 0).die(new class_1282("fall"), null);
		explode(0, 0);
		explode(40, 0);

		assertEquals(3, this.server.execute(source(null, true), "worldpersistence stats"));
		assertEquals("Events: 3 | Chunks: 2", this.feedback.get(1));
		assertEquals("Deaths: 1 | Explosions: 2 | Paths: 0", this.feedback.get(2));
	}

	@Test
	void configReloadTakesTheChangedFileForOperatorsOnly() throws Exception {
		// The file changes before any reload, so the refused non-operator reload must leave the
		// default threshold of 80 in place, and only the operator's reload reads the 5.
		Files.writeString(configFile(), "{\"pathFormationThreshold\": 5}");
		class_2168 player = source(join("Alex", 0, 0), false);
		assertThrows(CommandSyntaxException.class, () -> this.server.execute(player, "/worldpersistence config reload"));
		assertEquals(80, WorldPersistenceMod.config().pathFormationThreshold);

		this.server.execute(source(null, true), "worldpersistence config reload");
		assertEquals(5, WorldPersistenceMod.config().pathFormationThreshold);
		assertEquals(List.of("World Persistence config reloaded. Path threshold: 5."), this.feedback);
	}

	@Test
	void debugIsForOperatorsOnly() throws Exception {
		class_3222 alex = join("Alex", 0, 0);
		assertThrows(CommandSyntaxException.class, () -> this.server.execute(source(alex, false), "/worldpersistence debug"));

		this.server.execute(source(alex, true), "/worldpersistence debug");
		// The refused attempt sent no feedback, and a fresh world has issued no event id yet, so
		// the second debug line names 1.
		assertEquals("Next event id: 1", this.feedback.get(1));
	}

	@Test
	void mistakesAreAnsweredWithAMessage() {
		// Each message is the thrown exception's own: history without a subcommand needs a player
		// source, an unknown name finds no player, and a missing name leaves the command
		// incomplete.
		class_2168 console = source(null, true);
		assertEquals("A player is required to run this command here",
			assertThrows(CommandSyntaxException.class, () -> this.server.execute(console, "worldpersistence history")).getMessage());
		assertEquals("No player was found",
			assertThrows(CommandSyntaxException.class, () -> this.server.execute(console, "worldpersistence history player Nobody")).getMessage());
		assertEquals("Unknown or incomplete command: worldpersistence history player",
			assertThrows(CommandSyntaxException.class, () -> this.server.execute(console, "worldpersistence history player")).getMessage());
	}
}
