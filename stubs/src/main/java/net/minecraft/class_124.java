// Stand-in for Minecraft's Formatting (class_124): the colours that the mod's feedback uses.
package net.minecraft;

public enum class_124 {
	field_1080, // GRAY
	field_1065, // GOLD
	field_1060 // GREEN
}
