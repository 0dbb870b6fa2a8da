// Stand-in for Minecraft's PersistentStateManager (class_26): the saved states of a world, a JSON file each in its
// data folder, read and written through their codecs.
package net.minecraft;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class class_26 {
	private final Path directory;
	private final Map<class_10741<?>, class_18> states = new HashMap<>();

	public class_26(Path directory) {
		this.directory = directory;
	}

	public <T extends class_18> T method_17924(class_10741<T> type) {
		return (T) this.states.computeIfAbsent(type, key -> {
			Path file = this.directory.resolve(type.id() + ".json");
			try {
				return Files.exists(file) ? type.codec().decode(JsonParser.parseString(Files.readString(file))) : type.constructor().get();
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		});
	}

	// Writes each state that is marked dirty
	public void save() throws IOException {
		Files.createDirectories(this.directory);
		for (Map.Entry<class_10741<?>, class_18> entry : this.states.entrySet()) {
			if (entry.getValue().dirty) {
				Codec<class_18> codec = (Codec<class_18>) entry.getKey().codec();
				Files.writeString(this.directory.resolve(entry.getKey().id() + ".json"), codec.encode(entry.getValue()).toString());
				entry.getValue().dirty = false;
			}
		}
	}
}
