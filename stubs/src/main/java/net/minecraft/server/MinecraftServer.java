// Stand-in for Minecraft's dedicated server: an overworld, the players online, the command tree that the mods register,
// a tick, and the world saved when it stops.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

public class MinecraftServer {
	private final class_3218 overworld;
	private final class_3324 playerManager = new class_3324();
	private final CommandDispatcher<class_2168> commandDispatcher = new CommandDispatcher<>();

	public MinecraftServer(Path worldDirectory) throws IOException {
		this.overworld = new class_3218(this, new class_5321<>(new class_2960("minecraft", "overworld")), worldDirectory);
		CommandRegistrationCallback.EVENT.invoker().register(this.commandDispatcher, new class_7157() {
		}, class_2170.class_5364.DEDICATED);
	}

	public class_3218 method_30002() {
		return this.overworld;
	}

	public class_3324 method_3760() {
		return this.playerManager;
	}

	// Runs a line as typed, with or without its leading /
	public int execute(class_2168 source, String command) throws CommandSyntaxException {
		return this.commandDispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
	}

	public void tick() {
		this.overworld.tick();
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	public void stop() throws IOException {
		this.overworld.save();
	}
}
