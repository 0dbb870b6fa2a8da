// Stand-in for Brigadier's ArgumentBuilder: a node of the command tree, with its children, requirement and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
	private Command<S> command;
	private Predicate<S> requirement = source -> true;

	public T then(ArgumentBuilder<S, ?> argument) {
		this.arguments.add(argument);
		return getThis();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	public Command<S> getCommand() {
		return this.command;
	}

	// The child that takes the typed word, passing over those whose requirement refuses the source; null when none does
	public ArgumentBuilder<S, ?> find(String word, CommandContext<S> context) throws CommandSyntaxException {
		for (ArgumentBuilder<S, ?> argument : this.arguments) {
			if (argument.requirement.test(context.getSource()) && argument.parse(word, context)) {
				return argument;
			}
		}
		return null;
	}

	protected abstract T getThis();

	protected abstract boolean parse(String word, CommandContext<S> context) throws CommandSyntaxException;
}
