// Stand-in for Fabric Loader's FabricLoader: where the game directory keeps the mods' settings.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	// The game directory is the folder the server runs in, unless fabric.gameDir names another
	public Path getConfigDir() {
		return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath().resolve("config");
	}
}
