/*
 * Holds the mod's tunable settings as public fields that Gson maps to and from a pretty-printed
 * JSON file in the Fabric config directory. load reads the file, or creates it if it is missing.
 * It then clamps every numeric setting into a fixed range and repairs the dimension list through
 * validate, and writes the normalized result back. fromJson does the same from a string without
 * touching disk.
 */
package dev.rohan.worldpersistence.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.rohan.worldpersistence.WorldPersistenceMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_5321;

public final class WorldPersistenceConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "worldpersistence.json";

	public boolean enableDeathMemories = true;
	public boolean enablePathFormation = true;
	public boolean enableExplosionMemories = true;
	public int pathFormationThreshold = 80;
	public int pathFormationRadius = 0;
	public int maxEventsPerWorld = 5000;
	public int maxEventsPerChunk = 24;
	public int historyCommandRadius = 96;
	public boolean debugLogging = false;
	public boolean allowBlockTransformation = true;
	/**
	 * Kept as a mutable ArrayList; validate replaces it either with a copy or with the
	 * overworld-only default.
	 */
	public List<String> pathFormationDimensionAllowlist = new ArrayList<>(List.of("minecraft:overworld"));
	public int travelSampleIntervalTicks = 20;
	public int pathFormationCooldownTicks = 1200;
	public int maxPathCountersPerChunk = 128;

	public static WorldPersistenceConfig load() {
		Path path = configPath();

		try {
			Files.createDirectories(path.getParent());
			// On a first run the defaults are written out, so the file exists for editing.
			if (Files.notExists(path)) {
				WorldPersistenceConfig config = new WorldPersistenceConfig();
				config.validate();
				config.save(path);
				return config;
			}

			try (Reader reader = Files.newBufferedReader(path)) {
				WorldPersistenceConfig config = GSON.fromJson(reader, WorldPersistenceConfig.class);
				if (config == null) {
					// Gson yields null for an empty file, so an empty file falls back to defaults
					// instead of failing.
					config = new WorldPersistenceConfig();
				}
				config.validate();
				// Saving after validate rewrites the file with the clamped values, and fills any
				// fields the file lacked with their defaults.
				config.save(path);
				return config;
			}
		} catch (IOException | RuntimeException exception) {
			WorldPersistenceMod.LOGGER.warn("Failed to load World Persistence config, using defaults", exception);
			WorldPersistenceConfig config = new WorldPersistenceConfig();
			config.validate();
			return config;
		}
	}

	public void validate() {
		pathFormationThreshold = clamp(pathFormationThreshold, 1, 100_000);
		pathFormationRadius = clamp(pathFormationRadius, 0, 2);
		maxEventsPerWorld = clamp(maxEventsPerWorld, 100, 100_000);
		maxEventsPerChunk = clamp(maxEventsPerChunk, 1, 256);
		historyCommandRadius = clamp(historyCommandRadius, 8, 512);
		travelSampleIntervalTicks = clamp(travelSampleIntervalTicks, 5, 200);
		pathFormationCooldownTicks = clamp(pathFormationCooldownTicks, 0, 24000);
		maxPathCountersPerChunk = clamp(maxPathCountersPerChunk, 16, 2048);

		// A null or empty list resets to the overworld default, so isPathFormationAllowedIn always
		// has a non-empty list to check.
		if (pathFormationDimensionAllowlist == null || pathFormationDimensionAllowlist.isEmpty()) {
			pathFormationDimensionAllowlist = new ArrayList<>(List.of("minecraft:overworld"));
		} else {
			pathFormationDimensionAllowlist = new ArrayList<>(pathFormationDimensionAllowlist);
		}
	}

	public boolean isPathFormationAllowedIn(class_5321<class_1937> dimension) {
		return pathFormationDimensionAllowlist.contains(dimension.method_29177().toString());
	}

	public String toJson() {
		return GSON.toJson(this);
	}

	public static WorldPersistenceConfig fromJson(String json) {
		WorldPersistenceConfig config = GSON.fromJson(json, WorldPersistenceConfig.class);
		if (config == null) {
			config = new WorldPersistenceConfig();
		}
		config.validate();
		return config;
	}

	private void save(Path path) throws IOException {
		try (Writer writer = Files.newBufferedWriter(path)) {
			GSON.toJson(this, writer);
		}
	}

	private static Path configPath() {
		return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
	}

	private static int clamp(int value, int min, int max) {
		// For example, clamp(600, 8, 512) gives 512 and clamp(3, 8, 512) gives 8; values already
		// inside the range pass through unchanged.
		return Math.max(min, Math.min(max, value));
	}
}
