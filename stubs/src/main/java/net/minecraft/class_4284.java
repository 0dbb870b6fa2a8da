// Stand-in for Minecraft's DataFixTypes (class_4284): which upgrades saved data would go through.
package net.minecraft;

public enum class_4284 {
	field_45077
}
