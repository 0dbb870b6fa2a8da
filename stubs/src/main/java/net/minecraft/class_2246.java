// Stand-in for Minecraft's Blocks (class_2246): the blocks that the mod and its world use.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = new class_2248(); // AIR
	public static final class_2248 field_10340 = new class_2248(); // STONE
	public static final class_2248 field_10219 = new class_2248(); // GRASS_BLOCK
	public static final class_2248 field_10566 = new class_2248(); // DIRT
	public static final class_2248 field_10194 = new class_2248(); // DIRT_PATH
}
