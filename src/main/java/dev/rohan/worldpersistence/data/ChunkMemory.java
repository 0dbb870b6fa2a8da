/*
 * Keeps the remembered state of one chunk, identified by a dimension string and chunk coordinates:
 * visit count and last visit time, a travel score with a claimed milestone, a bounded list of
 * recent event ids, and per-position path counters and transform cooldowns keyed by pathKey
 * strings. CODEC converts it to and from saved data. Callers drive it through the mutator methods,
 * passing world time and config limits.
 */
package dev.rohan.worldpersistence.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.rohan.worldpersistence.config.WorldPersistenceConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;

public final class ChunkMemory {
	/**
	 * Only dimension and chunk coordinates are required; any other missing field decodes to zero
	 * or an empty collection and then goes through the clamping constructor.
	 */
	public static final Codec<ChunkMemory> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.STRING.fieldOf("dimension").forGetter(ChunkMemory::dimension),
		Codec.INT.fieldOf("chunk_x").forGetter(ChunkMemory::chunkX),
		Codec.INT.fieldOf("chunk_z").forGetter(ChunkMemory::chunkZ),
		Codec.INT.optionalFieldOf("visit_count", 0).forGetter(ChunkMemory::visitCount),
		Codec.INT.optionalFieldOf("travel_score", 0).forGetter(ChunkMemory::travelScore),
		Codec.LONG.optionalFieldOf("last_visited_time", 0L).forGetter(ChunkMemory::lastVisitedTime),
		Codec.LONG.listOf().optionalFieldOf("recent_event_ids", List.of()).forGetter(ChunkMemory::recentEventIds),
		Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("path_counters", Map.of()).forGetter(ChunkMemory::pathCounters),
		Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("path_cooldowns", Map.of()).forGetter(ChunkMemory::pathCooldowns),
		Codec.INT.optionalFieldOf("travel_milestone", 0).forGetter(ChunkMemory::travelMilestone)
	).apply(instance, ChunkMemory::new));

	private final String dimension;
	private final int chunkX;
	private final int chunkZ;
	private int visitCount;
	private int travelScore;
	private long lastVisitedTime;
	private final List<Long> recentEventIds;
	private final Map<String, Integer> pathCounters;
	private final Map<String, Long> pathCooldowns;
	private int travelMilestone;

	public ChunkMemory(String dimension, int chunkX, int chunkZ) {
		this(dimension, chunkX, chunkZ, 0, 0, 0L, List.of(), Map.of(), Map.of(), 0);
	}

	public ChunkMemory(
		String dimension,
		int chunkX,
		int chunkZ,
		int visitCount,
		int travelScore,
		long lastVisitedTime,
		List<Long> recentEventIds,
		Map<String, Integer> pathCounters,
		Map<String, Long> pathCooldowns,
		int travelMilestone
	) {
		this.dimension = dimension;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		// Negative decoded counts are clamped to zero, so a visit_count of -4 loads as 0.
		this.visitCount = Math.max(0, visitCount);
		this.travelScore = Math.max(0, travelScore);
		this.lastVisitedTime = Math.max(0L, lastVisitedTime);
		// Copying into ArrayList and HashMap makes the collections mutable; the List.of and Map.of
		// defaults would otherwise make later add and put calls throw.
		this.recentEventIds = new ArrayList<>(recentEventIds);
		this.pathCounters = new HashMap<>(pathCounters);
		this.pathCooldowns = new HashMap<>(pathCooldowns);
		this.travelMilestone = Math.max(0, travelMilestone);
	}

	public String dimension() {
		return this.dimension;
	}

	public int chunkX() {
		return this.chunkX;
	}

	public int chunkZ() {
		return this.chunkZ;
	}

	public int visitCount() {
		return this.visitCount;
	}

	public int travelScore() {
		return this.travelScore;
	}

	public long lastVisitedTime() {
		return this.lastVisitedTime;
	}

	public List<Long> recentEventIds() {
		// Returns an immutable snapshot, so internal state changes only through the mutator
		// methods.
		return List.copyOf(this.recentEventIds);
	}

	public Map<String, Integer> pathCounters() {
		return Map.copyOf(this.pathCounters);
	}

	public Map<String, Long> pathCooldowns() {
		return Map.copyOf(this.pathCooldowns);
	}

	public int travelMilestone() {
		return this.travelMilestone;
	}

	public boolean recordVisit(long worldTime) {
		this.visitCount++;
		this.lastVisitedTime = worldTime;
		// True only on the call that raises the count from 0 to 1.
		return this.visitCount == 1;
	}

	public int addTravelScore(int amount) {
		// The score floors at zero: 5 plus -8 gives 0, not -3.
		this.travelScore = Math.max(0, this.travelScore + amount);
		return this.travelScore;
	}

	public boolean claimTravelMilestone(int threshold) {
		// A milestone only moves upward: with score 120 and milestone 100, claiming 100 fails,
		// claiming 120 succeeds, and any lower threshold then fails.
		if (threshold <= 0 || this.travelScore < threshold || this.travelMilestone >= threshold) {
			return false;
		}

		this.travelMilestone = threshold;
		return true;
	}

	public int incrementPathCounter(class_2338 pos, WorldPersistenceConfig config) {
		String key = pathKey(pos);
		int value = this.pathCounters.getOrDefault(key, 0) + 1;
		this.pathCounters.put(key, value);
		// Pruning runs after the insert and can remove the key just incremented if it is the
		// lowest. With a limit of 2 and counters a=5 and b=3, a new key c=1 is dropped, yet 1 is
		// still returned.
		this.prunePathCounters(config.maxPathCountersPerChunk);
		return value;
	}

	public void softenPathCounter(class_2338 pos, int threshold) {
		// Integer division resets the counter to a third of the threshold, so a threshold of 10
		// leaves 3.
		this.pathCounters.put(pathKey(pos), Math.max(0, threshold / 3));
	}

	public boolean canTryPathTransform(class_2338 pos, long worldTime, WorldPersistenceConfig config) {
		// Long.MIN_VALUE marks a position that has never been attempted
		long lastAttempt = this.pathCooldowns.getOrDefault(pathKey(pos), Long.MIN_VALUE);
		// With a cooldown of 200 and a last attempt at 1000, a call at 1150 gives 150 and returns
		// false.
		return lastAttempt == Long.MIN_VALUE || worldTime - lastAttempt >= config.pathFormationCooldownTicks;
	}

	public void markPathTransformAttempt(class_2338 pos, long worldTime) {
		this.pathCooldowns.put(pathKey(pos), worldTime);
	}

	public void addEventId(long eventId, int maxEventsPerChunk) {
		this.recentEventIds.add(eventId);
		// The oldest ids go first; a limit of zero or less empties the list.
		while (this.recentEventIds.size() > maxEventsPerChunk) {
			this.recentEventIds.removeFirst();
		}
	}

	public static String chunkKey(String dimension, int chunkX, int chunkZ) {
		// Builds keys such as "dim|3|-2", one per chunk in each dimension.
		return dimension + "|" + chunkX + "|" + chunkZ;
	}

	public static String pathKey(class_2338 pos) {
		return pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
	}

	// Drops the lowest counters until at most maxCounters remain
	private void prunePathCounters(int maxCounters) {
		if (this.pathCounters.size() <= maxCounters) {
			return;
		}

		// When counts tie, which entry is removed follows HashMap iteration order.
		this.pathCounters.entrySet().stream()
			.sorted(Comparator.comparingInt(Map.Entry::getValue))
			.limit(this.pathCounters.size() - maxCounters)
			.map(Map.Entry::getKey)
			.toList()
			.forEach(this.pathCounters::remove);
	}
}
