// Stand-in for Minecraft's permissions (class_12099): field_63210 is the one that operators hold.
package net.minecraft;

public final class class_12099 {
	public static final class_12099 field_63210 = new class_12099();
}
