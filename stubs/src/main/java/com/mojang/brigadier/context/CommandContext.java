// Stand-in for Brigadier's CommandContext: who runs the command, and the arguments parsed from the typed line.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final Map<String, Object> arguments = new HashMap<>();

	public CommandContext(S source) {
		this.source = source;
	}

	public S getSource() {
		return this.source;
	}

	public void withArgument(String name, Object value) {
		this.arguments.put(name, value);
	}

	public <V> V getArgument(String name, Class<V> type) {
		// An unknown name gives null here, unlike Brigadier, which throws
		// IllegalArgumentException.
		return type.cast(this.arguments.get(name));
	}
}
