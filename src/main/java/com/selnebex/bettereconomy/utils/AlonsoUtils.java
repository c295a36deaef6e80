package com.selnebex.bettereconomy.utils;

import com.selnebex.bettereconomy.others.FileManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Server detection, start and stop lines, and the update check.
 */
public class AlonsoUtils {
	/**
	 * Colour prefixes of the auto-update log lines: first for the highlighted part, second for the
	 * line itself.
	 */
	public static final String first = "§a", second = "§2";
	/**
	 * Set by isSupported.
	 */
	public static ServerType serverType = ServerType.BUKKIT;

	public enum ServerType {
		BUKKIT, SPIGOT, PAPER
	}

	public interface AlonsoPlugin {
		JavaPlugin getMain();
		PluginUtils getPluginUtils();
		FileManager getFiles();
		JavaPlugin getPlugin();
	}

	public static void sendEnableText(JavaPlugin plugin) {
		LocalUtils.logp("Starting " + plugin.getName() + " v" + plugin.getDescription().getVersion() + " by " + String.join(", ", plugin.getDescription().getAuthors()) + "..");
	}

	public static void sendDisableText() {
		LocalUtils.logp("Plugin disabled.");
	}

	/**
	 * Detects the server type from the server's version string; only Spigot and its forks are
	 * supported.
	 */
	public static boolean isSupported() {
		String version = Bukkit.getVersion();
		serverType = version.contains("Paper") ? ServerType.PAPER : version.contains("Spigot") ? ServerType.SPIGOT : ServerType.BUKKIT;
		return serverType != ServerType.BUKKIT;
	}

	public static class PluginUtils {
		private final JavaPlugin plugin;
		private final ServerVersion serverVersion = new ServerVersion(Bukkit.getBukkitVersion());

		public PluginUtils(JavaPlugin plugin) {
			this.plugin = plugin;
		}

		public boolean isProtocolLibSupported() {
			return plugin.getServer().getPluginManager().isPluginEnabled("ProtocolLib");
		}

		public boolean isPlaceholderApiSupported() {
			return plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI");
		}

		public boolean isNbtApiSupported() {
			return plugin.getServer().getPluginManager().isPluginEnabled("NBTAPI");
		}

		/**
		 * Custom model data came with 1.14.
		 */
		public boolean isCustomModelSupported() {
			return serverVersion.minor >= 14;
		}

		public ServerVersion getServerVersion() {
			return serverVersion;
		}
	}

	public static class ServerVersion {
		private final int minor;

		/**
		 * Reads the minor version from a Bukkit version such as "1.16.5-R0.1-SNAPSHOT".
		 */
		public ServerVersion(String bukkitVersion) {
			minor = Integer.parseInt(bukkitVersion.split("[.-]")[1]);
		}

		/**
		 * Servers before 1.13 are legacy.
		 */
		public boolean isLegacy() {
			return minor < 13;
		}
	}

	/**
	 * Reads the newest version, one line, from config.yml's Updates.Url (with {RESOURCE} replaced)
	 * off the main thread; a version other than plugin.yml's is logged and, when notify is on, told
	 * to each joining player who holds the permission (ops when it is null).
	 */
	public static class Updater implements Listener {
		private final String permission, message;
		private volatile String newVersion = null;

		public Updater(AlonsoPlugin plugin, String resourceID, boolean notify, String permission, String message) {
			this.permission = permission;
			this.message = message;
			String url = plugin.getFiles().getConfig().get().getString("Updates.Url", "").replace("{RESOURCE}", resourceID);
			String version = plugin.getPlugin().getDescription().getVersion();
			if(notify) {
				plugin.getPlugin().getServer().getPluginManager().registerEvents(this, plugin.getPlugin());
			}
			Bukkit.getScheduler().runTaskAsynchronously(plugin.getPlugin(), () -> {
				try(BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
					String latest = reader.readLine().trim();
					if(!latest.equals(version)) {
						LocalUtils.logp("New version available: " + latest + " (current version: " + version + ")");
						newVersion = latest;
					}
				} catch(Exception e) {
					LocalUtils.logp("Couldn't check for updates: " + e);
				}
			});
		}

		@EventHandler
		public void onJoin(PlayerJoinEvent e) {
			Player player = e.getPlayer();
			if(newVersion != null && (permission == null ? player.isOp() : player.hasPermission(permission))) {
				LocalUtils.send(player, message != null ? message : "&aBetterEconomy &e" + newVersion + " &ais available!");
			}
		}
	}
}
