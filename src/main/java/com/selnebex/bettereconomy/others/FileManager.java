/*
 * Keeps three YAML files from the plugin's data folder, config.yml, money.yml and drops.yml, each
 * copied from the jar's bundled resource when the file is absent, and hands out one Configuration
 * for each. A Configuration holds the file and its parsed contents: get returns what the last
 * reload read, and edits made through it reach the disk only when save is called.
 */
package com.selnebex.bettereconomy.others;

import com.selnebex.bettereconomy.utils.LocalUtils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's files in its data folder, each written from the jar's default when absent.
 */
public class FileManager {
	private final Configuration config, money, drops;

	public FileManager(JavaPlugin plugin) {
		config = new Configuration(plugin, "config.yml");
		money = new Configuration(plugin, "money.yml");
		drops = new Configuration(plugin, "drops.yml");
	}

	public Configuration getConfig() {
		return config;
	}

	public Configuration getMoney() {
		return money;
	}

	public Configuration getDrops() {
		return drops;
	}

	public static class Configuration {
		private final File file;
		private FileConfiguration configuration;

		public Configuration(JavaPlugin plugin, String fileName) {
			file = new File(plugin.getDataFolder(), fileName);
			if(!file.exists()) {
				plugin.saveResource(fileName, false);
			}
			// Loading happens after the copy, so on a first run the defaults just written are what
			// get returns.
			reload();
		}

		public FileConfiguration get() {
			return configuration;
		}

		/**
		 * Replaces the whole in-memory tree, so any change made through get() and not yet saved is
		 * lost.
		 */
		public void reload() {
			configuration = YamlConfiguration.loadConfiguration(file);
		}

		public void save() {
			try {
				configuration.save(file);
			} catch(IOException e) {
				// A failed write is only logged; the values in memory stay as they were and later
				// calls go on.
				LocalUtils.logp("Couldn't save " + file.getName() + ": " + e.getMessage());
			}
		}

		public String getFileName() {
			return file.getName();
		}
	}
}
