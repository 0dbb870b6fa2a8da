// Stand-in for Minecraft's ServerWorld (class_3218): a world on the server, with its saved states and its clock,
// which it saves in level.json (the game's level.dat).
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
	private final MinecraftServer server;
	private final class_26 persistentStateManager;
	private final Path levelFile;
	private long time;

	public class_3218(MinecraftServer server, class_5321<class_1937> registryKey, Path worldDirectory) throws IOException {
		super(registryKey);
		this.server = server;
		this.persistentStateManager = new class_26(worldDirectory.resolve("data"));
		this.levelFile = worldDirectory.resolve("level.json");
		if (Files.exists(this.levelFile)) {
			JsonObject level = JsonParser.parseString(Files.readString(this.levelFile)).getAsJsonObject();
			this.time = level.get("Time").getAsLong();
			this.timeOfDay = level.get("DayTime").getAsLong();
		}
	}

	public MinecraftServer method_8503() {
		return this.server;
	}

	public class_26 method_17983() {
		return this.persistentStateManager;
	}

	public long method_75260() {
		return this.time;
	}

	public void tick() {
		this.time++;
		// Both clocks always advance by one; Minecraft's ServerWorld advances the time of day only
		// while the doDaylightCycle game rule is on.
		this.timeOfDay++;
	}

	public void save() throws IOException {
		this.persistentStateManager.save();
		JsonObject level = new JsonObject();
		level.addProperty("Time", this.time);
		level.addProperty("DayTime", this.timeOfDay);
		Files.writeString(this.levelFile, level.toString());
	}
}
