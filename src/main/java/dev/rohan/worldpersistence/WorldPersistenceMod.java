/*
 * Fabric entry point that registers the command tree and the death and travel event handlers at
 * startup. It also owns the one shared config instance, which callers read through config() and
 * replace wholesale through reloadConfig().
 */
package dev.rohan.worldpersistence;

import dev.rohan.worldpersistence.command.WorldPersistenceCommands;
import dev.rohan.worldpersistence.config.WorldPersistenceConfig;
import dev.rohan.worldpersistence.event.DeathMemoryHandler;
import dev.rohan.worldpersistence.event.TravelMemoryHandler;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorldPersistenceMod implements ModInitializer {
	public static final String MOD_ID = "worldpersistence";
	public static final Logger LOGGER = LoggerFactory.getLogger("World Persistence");

	/**
	 * Volatile so that a config swapped in by a reload is seen by other threads that read it
	 * afterwards.
	 */
	private static volatile WorldPersistenceConfig config = WorldPersistenceConfig.load();

	@Override
	public void onInitialize() {
		WorldPersistenceCommands.register();
		DeathMemoryHandler.register();
		TravelMemoryHandler.register();
		LOGGER.info("World Persistence initialized");
	}

	public static WorldPersistenceConfig config() {
		return config;
	}

	public static WorldPersistenceConfig reloadConfig() {
		config = WorldPersistenceConfig.load();
		return config;
	}

	/**
	 * Logs at info level, not debug, but only while the current config has debugLogging on.
	 */
	public static void debug(String message, Object... args) {
		if (config().debugLogging) {
			LOGGER.info(message, args);
		}
	}
}
