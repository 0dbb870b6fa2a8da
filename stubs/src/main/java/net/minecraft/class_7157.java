// Stand-in for Minecraft's CommandRegistryAccess (class_7157): the registries that commands may look things up in.
package net.minecraft;

public interface class_7157 {
}
