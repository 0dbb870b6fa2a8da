// Stand-in for Minecraft's ExplosionBehavior (class_5362): how an explosion treats blocks and entities.
package net.minecraft;

public class class_5362 {
}
