// Stand-in for Minecraft's World (class_1937): blocks held in a map (air where none is set), block entities,
// the time of day, and explosions.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
	private final class_5321<class_1937> registryKey;
	private final Map<class_2338, class_2680> blocks = new HashMap<>();
	private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
	long timeOfDay;

	public class_1937(class_5321<class_1937> registryKey) {
		this.registryKey = registryKey;
	}

	public class_5321<class_1937> method_27983() {
		return this.registryKey;
	}

	public class_2586 method_8321(class_2338 pos) {
		return this.blockEntities.get(pos);
	}

	public void method_8438(class_2586 blockEntity) {
		this.blockEntities.put(blockEntity.pos, blockEntity);
	}

	public class_2680 method_8320(class_2338 pos) {
		return this.blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
	}

	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		this.blocks.put(pos, state);
		return true;
	}

	public long method_8532() {
		return this.timeOfDay;
	}

	// Creates an explosion; here it only gives the mod's mixin its place to hook in, and breaks nothing
	public void method_55117(class_1297 source, class_1282 damageSource, class_5362 behavior, double x, double y, double z, float power, boolean createFire, class_7867 sourceType) {
	}

	public enum class_7867 {
		TNT
	}
}
