// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command (a player, or the console where the
// player is null), whether it is an operator, and where its feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
	private final MinecraftServer server;
	private final class_3222 player;
	private final boolean operator;
	private final Consumer<class_2561> output;

	public class_2168(MinecraftServer server, class_3222 player, boolean operator, Consumer<class_2561> output) {
		this.server = server;
		this.player = player;
		this.operator = operator;
		this.output = output;
	}

	public class_3222 method_9207() throws CommandSyntaxException {
		if (this.player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return this.player;
	}

	public MinecraftServer method_9211() {
		return this.server;
	}

	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		this.output.accept(feedback.get());
	}

	// An operator holds every permission, anyone else none of the operators' ones
	public Permissions method_75037() {
		return permission -> this.operator;
	}

	public interface Permissions {
		boolean hasPermission(class_12099 permission);
	}
}
