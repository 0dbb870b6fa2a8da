/*
 * Keeps the server's world memory: an ordered list of events and a map of per-chunk ChunkMemory
 * entries keyed by ChunkMemory.chunkKey, saved through CODEC and registered by TYPE under KEY.
 * Mutating methods look up or create the chunk entry for a position, update it, and call
 * method_80; addEvent assigns increasing ids, indexes the event in its chunk and trims the oldest
 * events past the configured cap. Visit and travel recording add CHUNK_DISCOVERED or
 * REPEATED_TRAVEL events when ChunkMemory reports a first visit or milestone. Query methods filter
 * the event list and return newest first.
 */
package dev.rohan.worldpersistence.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.rohan.worldpersistence.config.WorldPersistenceConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

public final class WorldMemoryState extends class_18 {
	public static final String KEY = "worldpersistence_memory";
	/**
	 * Every field is optional, so an empty record decodes to a fresh state with next id 1 and no
	 * events or chunks.
	 */
	public static final Codec<WorldMemoryState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.LONG.optionalFieldOf("next_event_id", 1L).forGetter(WorldMemoryState::nextEventId),
		WorldMemoryEvent.CODEC.listOf().optionalFieldOf("events", List.of()).forGetter(WorldMemoryState::eventsSnapshot),
		ChunkMemory.CODEC.listOf().optionalFieldOf("chunks", List.of()).forGetter(WorldMemoryState::chunksSnapshot)
	).apply(instance, WorldMemoryState::new));
	public static final class_10741<WorldMemoryState> TYPE = new class_10741<>(
		KEY,
		WorldMemoryState::new,
		CODEC,
		class_4284.field_45077
	);

	private long nextEventId = 1L;
	private final List<WorldMemoryEvent> events = new ArrayList<>();
	private final Map<String, ChunkMemory> chunks = new HashMap<>();

	public WorldMemoryState() {
	}

	private WorldMemoryState(long nextEventId, List<WorldMemoryEvent> events, List<ChunkMemory> chunks) {
		// Clamping keeps ids positive, so a stored next_event_id of 0 or -3 restarts at 1.
		this.nextEventId = Math.max(1L, nextEventId);
		this.events.addAll(events);
		for (ChunkMemory chunk : chunks) {
			// Chunks are re-keyed from their own dimension and coordinates; if two stored entries
			// share a key, the later one replaces the earlier.
			this.chunks.put(ChunkMemory.chunkKey(chunk.dimension(), chunk.chunkX(), chunk.chunkZ()), chunk);
		}
	}

	public static WorldMemoryState get(MinecraftServer server) {
		// Always fetched from method_30002()'s storage, so one state holds events of every
		// dimension, which is why events and chunk keys carry a dimension string.
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	public synchronized WorldMemoryEvent addEvent(
		MemoryEventType type,
		class_3218 world,
		class_2338 pos,
		long worldTime,
		UUID playerUuid,
		String playerName,
		String description,
		int severity,
		Map<String, String> metadata,
		WorldPersistenceConfig config
	) {
		String dimension = dimensionId(world);
		WorldMemoryEvent event = WorldMemoryEvent.create(
			this.nextEventId++,
			type,
			dimension,
			pos,
			worldTime,
			playerUuid,
			playerName,
			description,
			severity,
			metadata
		);
		this.events.add(event);

		ChunkMemory chunkMemory = this.getOrCreateChunk(dimension, event.chunkX(), event.chunkZ());
		chunkMemory.addEventId(event.id(), config.maxEventsPerChunk);
		// Trimming happens after the add, so the newest event is kept and the oldest is dropped
		// when the cap is exceeded.
		this.trimEvents(config.maxEventsPerWorld);
		this.method_80();
		return event;
	}

	public synchronized boolean recordChunkVisit(
		class_3218 world,
		class_1923 chunkPos,
		class_2338 entryPos,
		long worldTime,
		UUID playerUuid,
		String playerName,
		WorldPersistenceConfig config
	) {
		String dimension = dimensionId(world);
		ChunkMemory chunkMemory = this.getOrCreateChunk(dimension, chunkPos.field_9181, chunkPos.field_9180);
		// The chunk entry is created and the visit stored before any event is added, so the visit
		// is recorded even when it is not the first.
		boolean firstVisit = chunkMemory.recordVisit(worldTime);
		this.method_80();

		if (firstVisit) {
			// Calling the synchronized addEvent from here is allowed because Java monitors are
			// reentrant; metadata stores the chunk as "x,z", e.g. "3,-2".
			this.addEvent(
				MemoryEventType.CHUNK_DISCOVERED,
				world,
				entryPos,
				worldTime,
				playerUuid,
				playerName,
				playerName + " first entered this chunk.",
				1,
				Map.of("chunk", chunkPos.field_9181 + "," + chunkPos.field_9180),
				config
			);
		}

		return firstVisit;
	}

	public synchronized boolean recordTravel(
		class_3218 world,
		class_2338 pos,
		UUID playerUuid,
		String playerName,
		WorldPersistenceConfig config
	) {
		String dimension = dimensionId(world);
		class_1923 chunkPos = new class_1923(pos);
		ChunkMemory chunkMemory = this.getOrCreateChunk(dimension, chunkPos.field_9181, chunkPos.field_9180);
		// Each call adds exactly one travel point; the event fires only when claimTravelMilestone
		// reports the pathFormationThreshold milestone.
		int travelScore = chunkMemory.addTravelScore(1);
		boolean milestone = chunkMemory.claimTravelMilestone(config.pathFormationThreshold);
		this.method_80();

		if (milestone) {
			this.addEvent(
				MemoryEventType.REPEATED_TRAVEL,
				world,
				pos,
				world.method_8532(),
				playerUuid,
				playerName,
				"Footsteps have started to leave a memory here.",
				1,
				Map.of("travel_score", Integer.toString(travelScore)),
				config
			);
		}

		return milestone;
	}

	public synchronized int incrementPathCounter(class_3218 world, class_2338 pos, WorldPersistenceConfig config) {
		String dimension = dimensionId(world);
		class_1923 chunkPos = new class_1923(pos);
		ChunkMemory chunkMemory = this.getOrCreateChunk(dimension, chunkPos.field_9181, chunkPos.field_9180);
		int count = chunkMemory.incrementPathCounter(pos, config);
		this.method_80();
		return count;
	}

	public synchronized boolean canTryPathTransform(class_3218 world, class_2338 pos, long worldTime, WorldPersistenceConfig config) {
		class_1923 chunkPos = new class_1923(pos);
		// Even this check creates the chunk entry if it is missing, but it does not call
		// method_80.
		return this.getOrCreateChunk(dimensionId(world), chunkPos.field_9181, chunkPos.field_9180).canTryPathTransform(pos, worldTime, config);
	}

	public synchronized void markPathTransformAttempt(class_3218 world, class_2338 pos, long worldTime) {
		class_1923 chunkPos = new class_1923(pos);
		this.getOrCreateChunk(dimensionId(world), chunkPos.field_9181, chunkPos.field_9180).markPathTransformAttempt(pos, worldTime);
		this.method_80();
	}

	public synchronized void softenPathCounter(class_3218 world, class_2338 pos, int threshold) {
		class_1923 chunkPos = new class_1923(pos);
		this.getOrCreateChunk(dimensionId(world), chunkPos.field_9181, chunkPos.field_9180).softenPathCounter(pos, threshold);
		this.method_80();
	}

	public synchronized List<WorldMemoryEvent> recentNear(String dimension, class_2338 origin, int radius, int limit) {
		return this.events.stream()
			.filter(event -> event.isNear(dimension, origin, radius))
			.sorted(Comparator.comparingLong(WorldMemoryEvent::id).reversed())
			.limit(limit)
			.toList();
	}

	public synchronized List<WorldMemoryEvent> recentForPlayer(UUID playerUuid, String fallbackName, int limit) {
		String uuid = playerUuid == null ? "" : playerUuid.toString();
		String name = fallbackName == null ? "" : fallbackName;
		return this.events.stream()
			.filter(event -> (!uuid.isBlank() && uuid.equals(event.playerUuid()))
				|| (!name.isBlank() && name.equalsIgnoreCase(event.playerName())))
			.sorted(Comparator.comparingLong(WorldMemoryEvent::id).reversed())
			.limit(limit)
			.toList();
	}

	public synchronized List<WorldMemoryEvent> recentForChunk(String dimension, int chunkX, int chunkZ, int limit) {
		return this.events.stream()
			.filter(event -> event.dimension().equals(dimension)
				&& event.chunkX() == chunkX
				&& event.chunkZ() == chunkZ)
			.sorted(Comparator.comparingLong(WorldMemoryEvent::id).reversed())
			.limit(limit)
			.toList();
	}

	public synchronized ChunkMemory getChunkMemory(String dimension, int chunkX, int chunkZ) {
		// Unlike getOrCreateChunk this never creates an entry and returns null for chunks never
		// touched.
		return this.chunks.get(ChunkMemory.chunkKey(dimension, chunkX, chunkZ));
	}

	public synchronized int eventCount() {
		return this.events.size();
	}

	public synchronized int chunkCount() {
		return this.chunks.size();
	}

	public synchronized Map<MemoryEventType, Long> eventCountsByType() {
		Map<MemoryEventType, Long> counts = this.events.stream().collect(Collectors.groupingBy(
			WorldMemoryEvent::type,
			() -> new EnumMap<>(MemoryEventType.class),
			Collectors.counting()
		));

		// Types with no events get 0, so the map always holds every MemoryEventType.
		for (MemoryEventType type : MemoryEventType.values()) {
			counts.putIfAbsent(type, 0L);
		}

		return counts;
	}

	public synchronized long nextEventId() {
		return this.nextEventId;
	}

	private synchronized List<WorldMemoryEvent> eventsSnapshot() {
		// CODEC encodes from these copies, taken under the lock, so saving never reads the live
		// collections while they change.
		return List.copyOf(this.events);
	}

	private synchronized List<ChunkMemory> chunksSnapshot() {
		return List.copyOf(this.chunks.values());
	}

	private ChunkMemory getOrCreateChunk(String dimension, int chunkX, int chunkZ) {
		// Not synchronized itself; it is only called from synchronized methods, which guard the
		// HashMap.
		return this.chunks.computeIfAbsent(ChunkMemory.chunkKey(dimension, chunkX, chunkZ), key -> new ChunkMemory(dimension, chunkX, chunkZ));
	}

	// Removes the oldest events first
	private void trimEvents(int maxEvents) {
		while (this.events.size() > maxEvents) {
			this.events.removeFirst();
		}
	}

	public static String dimensionId(class_3218 world) {
		// This string is the dimension value stored in events and used in chunk keys, so lookups
		// must pass the same form.
		return world.method_27983().method_29177().toString();
	}
}
