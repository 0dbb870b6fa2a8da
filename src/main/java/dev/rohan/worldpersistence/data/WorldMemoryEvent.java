/*
 * Holds one remembered world event as an immutable record: where it happened (dimension, block and
 * chunk coordinates), when, which player, plus a description, severity and string metadata. CODEC
 * stores it under snake_case keys, create builds one from a position and possibly null player
 * data, and isNear and playerUuidValue let callers filter and read events back.
 */
package dev.rohan.worldpersistence.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1923;
import net.minecraft.class_2338;

public record WorldMemoryEvent(
	long id,
	MemoryEventType type,
	String dimension,
	int x,
	int y,
	int z,
	int chunkX,
	int chunkZ,
	long worldTime,
	String playerUuid,
	String playerName,
	String description,
	int severity,
	Map<String, String> metadata
) {
	/**
	 * Missing player_uuid and player_name decode as empty strings, a missing severity as 1 and
	 * missing metadata as an empty map; a missing id, type, dimension, coordinate, world_time or
	 * description fails decoding.
	 */
	public static final Codec<WorldMemoryEvent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.LONG.fieldOf("id").forGetter(WorldMemoryEvent::id),
		MemoryEventType.CODEC.fieldOf("type").forGetter(WorldMemoryEvent::type),
		Codec.STRING.fieldOf("dimension").forGetter(WorldMemoryEvent::dimension),
		Codec.INT.fieldOf("x").forGetter(WorldMemoryEvent::x),
		Codec.INT.fieldOf("y").forGetter(WorldMemoryEvent::y),
		Codec.INT.fieldOf("z").forGetter(WorldMemoryEvent::z),
		Codec.INT.fieldOf("chunk_x").forGetter(WorldMemoryEvent::chunkX),
		Codec.INT.fieldOf("chunk_z").forGetter(WorldMemoryEvent::chunkZ),
		Codec.LONG.fieldOf("world_time").forGetter(WorldMemoryEvent::worldTime),
		Codec.STRING.optionalFieldOf("player_uuid", "").forGetter(WorldMemoryEvent::playerUuid),
		Codec.STRING.optionalFieldOf("player_name", "").forGetter(WorldMemoryEvent::playerName),
		Codec.STRING.fieldOf("description").forGetter(WorldMemoryEvent::description),
		Codec.INT.optionalFieldOf("severity", 1).forGetter(WorldMemoryEvent::severity),
		Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("metadata", Map.of()).forGetter(WorldMemoryEvent::metadata)
	).apply(instance, WorldMemoryEvent::new));

	public static WorldMemoryEvent create(
		long id,
		MemoryEventType type,
		String dimension,
		class_2338 pos,
		long worldTime,
		UUID playerUuid,
		String playerName,
		String description,
		int severity,
		Map<String, String> metadata
	) {
		// Chunk coordinates are derived from the same position, so chunkX and chunkZ always agree
		// with x and z for events built here.
		class_1923 chunkPos = new class_1923(pos);
		// Null player UUID and name become empty strings and null metadata an empty map, matching
		// the codec defaults; other metadata is copied with Map.copyOf, which rejects null keys or
		// values.
		return new WorldMemoryEvent(
			id,
			type,
			dimension,
			pos.method_10263(),
			pos.method_10264(),
			pos.method_10260(),
			chunkPos.field_9181,
			chunkPos.field_9180,
			worldTime,
			playerUuid == null ? "" : playerUuid.toString(),
			playerName == null ? "" : playerName,
			description,
			severity,
			metadata == null ? Map.of() : Map.copyOf(metadata)
		);
	}

	public class_2338 blockPos() {
		return new class_2338(this.x, this.y, this.z);
	}

	/**
	 * An empty or blank stored UUID, as written by create for a missing player, or text that does
	 * not parse, gives an empty Optional instead of an exception.
	 */
	public Optional<UUID> playerUuidValue() {
		if (this.playerUuid == null || this.playerUuid.isBlank()) {
			return Optional.empty();
		}

		try {
			return Optional.of(UUID.fromString(this.playerUuid));
		}
		catch (IllegalArgumentException ignored) {
			return Optional.empty();
		}
	}

	public boolean isNear(String targetDimension, class_2338 origin, int radius) {
		// A different dimension returns false before any distance is computed.
		if (!this.dimension.equals(targetDimension)) {
			return false;
		}

		// Widening to long before multiplying keeps large radii from overflowing int, e.g. radius
		// 50000 gives 2,500,000,000; radius 16 gives 256, and the result of method_10262 is
		// compared with this squared value.
		long radiusSquared = (long)radius * radius;
		return this.blockPos().method_10262(origin) <= radiusSquared;
	}
}
