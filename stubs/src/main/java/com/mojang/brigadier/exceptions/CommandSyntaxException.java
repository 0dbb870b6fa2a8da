// Stand-in for Brigadier's CommandSyntaxException: a command that cannot run; its message is what the user sees.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
