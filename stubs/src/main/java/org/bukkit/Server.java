/*
 * Stand-in for Bukkit's Server (CraftServer on a real host): one world, the players, the console,
 * the plugin, services and command managers and the scheduler. It writes what happens to its
 * output, colour codes removed.
 */
package org.bukkit;

import java.io.PrintStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Scheduler;

public class Server {
	/**
	 * Plugins find it by this field name, by reflection, as on Spigot.
	 */
	private final SimpleCommandMap commandMap = new SimpleCommandMap();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Scheduler scheduler = new Scheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender("console");
	private final World world = new World();
	private final PrintStream out;

	public Server(PrintStream out) {
		this.out = out;
		console.setOp(true);
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public CommandSender getConsoleSender() { return console; }
	public Collection<Player> getOnlinePlayers() { return players.values(); }
	public Player getPlayerExact(String name) { return players.get(name); }
	public World getWorld() { return world; }
	public String getVersion() { return "git-Spigot-standin (MC: 1.16.5)"; }
	public String getBukkitVersion() { return "1.16.5-R0.1-SNAPSHOT"; }

	/**
	 * The first online player whose name starts with the given one, ignoring case.
	 */
	public Player getPlayer(String name) {
		for(Player player : players.values()) {
			if(player.getName().toLowerCase().startsWith(name.toLowerCase())) return player;
		}
		return null;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if(commandMap.dispatch(sender, commandLine)) return true;
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public java.util.List<String> tabComplete(CommandSender sender, String commandLine) {
		return commandMap.tabComplete(sender, commandLine);
	}

	/**
	 * Stand-in: the named player joins (PlayerJoinEvent); a known player keeps its state.
	 */
	public Player join(String name) {
		Player player = players.computeIfAbsent(name, Player::new);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/**
	 * Stand-in: one output line, "[WHO] text".
	 */
	public void print(String who, String text) {
		println("[" + who + "] " + text);
	}

	public void println(String line) {
		out.println(line.replaceAll("§.", ""));
	}
}
