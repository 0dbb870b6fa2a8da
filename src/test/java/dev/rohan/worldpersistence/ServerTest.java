/*
 * Base class for the tests: before each test it starts a MinecraftServer on a fresh temporary
 * world directory and keeps that server's world from method_30002. Helpers add players, build
 * command sources that collect feedback, set off explosions, set and read blocks, tick the server
 * in whole sampling intervals, and read the mod's WorldMemoryState. The config file sits in the
 * loader's config directory, outside the world directory, so it is deleted and reloaded after each
 * test to keep one test's settings from reaching the next.
 */
package dev.rohan.worldpersistence;

import dev.rohan.worldpersistence.data.ChunkMemory;
import dev.rohan.worldpersistence.data.MemoryEventType;
import dev.rohan.worldpersistence.data.WorldMemoryState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// A server with the mod as the loader started it (surefire runs the loader's agent), in a world of its own
abstract class ServerTest {
	/**
	 * JUnit gives each test a new empty directory, so saved memories never carry over between
	 * tests.
	 */
	@TempDir
	Path worldDirectory;
	MinecraftServer server;
	class_3218 world;
	/**
	 * Every message sent to a source from source(), in order, starting empty for each test
	 * instance.
	 */
	final List<String> feedback = new ArrayList<>();

	@BeforeEach
	void startServer() throws IOException {
		this.server = new MinecraftServer(this.worldDirectory);
		this.world = this.server.method_30002();
	}

	@AfterEach
	void restoreDefaultConfig() {
		// delete returns false without an error when the test wrote no file, and the reload then
		// takes the defaults.
		configFile().toFile().delete();
		WorldPersistenceMod.reloadConfig();
	}

	static Path configFile() {
		// Resolved from the loader's config directory, which every test shares.
		return FabricLoader.getInstance().getConfigDir().resolve("worldpersistence.json");
	}

	static void writeConfig(String json) throws IOException {
		Files.writeString(configFile(), json);
		// Reloading right after writing makes the next tick or command see the new settings.
		WorldPersistenceMod.reloadConfig();
	}

	// A player who joins standing on the block at x, 63, z
	class_3222 join(String name, int x, int z) {
		class_3222 player = new class_3222(this.world, UUID.randomUUID(), name);
		// Adding 0.5 to x and z centres the player, putting its block at x, 64, z, just above the
		// y 63 blocks used in the path tests.
		player.method_5814(x + 0.5, 64, z + 0.5);
		this.server.method_3760().method_14571().add(player);
		return player;
	}

	class_2168 source(class_3222 player, boolean operator) {
		// Each class_2561 is turned into its string as it arrives, so the assertions compare plain
		// text.
		return new class_2168(this.server, player, operator, text -> this.feedback.add(text.getString()));
	}

	void explode(double x, double z) {
		// Always at y 64 with power 4.0, no source entity and no fire.
		this.world.method_55117(null, null, null, x, 64, z, 4.0F, false, class_1937.class_7867.TNT);
	}

	void setBlock(int x, int y, int z, class_2248 block) {
		this.world.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
	}

	boolean isBlock(int x, int y, int z, class_2248 block) {
		return this.world.method_8320(new class_2338(x, y, z)).method_27852(block);
	}

	// Ticks until the mod has sampled foot traffic this many times, at the default interval of 20 ticks
	void sample(int times) {
		// times * 20 ticks, so sample(80) runs 1600 ticks.
		for (int tick = 0; tick < times * 20; tick++) {
			this.server.tick();
		}
	}

	WorldMemoryState state() {
		return WorldMemoryState.get(this.server);
	}

	long count(MemoryEventType type) {
		return state().eventCountsByType().get(type);
	}

	ChunkMemory chunk(int chunkX, int chunkZ) {
		// Always looks in the overworld.
		return state().getChunkMemory("minecraft:overworld", chunkX, chunkZ);
	}
}
