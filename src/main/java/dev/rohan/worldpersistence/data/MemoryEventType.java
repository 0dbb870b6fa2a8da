/*
 * Enumerates the kinds of world memory events, each with a lowercase name used as its stored form,
 * and a CODEC that reads and writes events by that name.
 */
package dev.rohan.worldpersistence.data;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum MemoryEventType {
	PLAYER_DEATH("player_death"),
	EXPLOSION("explosion"),
	RAID("raid"),
	CHUNK_DISCOVERED("chunk_discovered"),
	REPEATED_TRAVEL("repeated_travel"),
	PATH_FORMED("path_formed");

	/**
	 * Decoding goes through fromSerializedName, so an unrecognised stored string yields
	 * REPEATED_TRAVEL instead of a decode error.
	 */
	public static final Codec<MemoryEventType> CODEC = Codec.STRING.xmap(
		MemoryEventType::fromSerializedName,
		MemoryEventType::serializedName
	);

	private final String serializedName;

	MemoryEventType(String serializedName) {
		this.serializedName = serializedName;
	}

	public String serializedName() {
		return this.serializedName;
	}

	// Unknown names fall back to REPEATED_TRAVEL
	public static MemoryEventType fromSerializedName(String name) {
		// Lowercasing with Locale.ROOT makes lookup case-insensitive, so "RAID" matches "raid"; a
		// null name throws NullPointerException here.
		String normalized = name.toLowerCase(Locale.ROOT);
		for (MemoryEventType type : values()) {
			if (type.serializedName.equals(normalized)) {
				return type;
			}
		}

		return REPEATED_TRAVEL;
	}
}
