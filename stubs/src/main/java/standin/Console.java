/*
 * The stand-in server's console: starts a Server in FOLDER with the stand-in plugins Vault (its
 * economy in memory), NBTAPI and PlaceholderAPI, enables the plugin jar named first, then runs
 * the lines read from standard input until "stop" (see the README).
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
	private final File folder;
	private final Server server;
	private final MemoryEconomy economy = new MemoryEconomy();

	public Console(File folder, PrintStream out) throws IOException {
		this.folder = folder;
		server = new Server(out);
		Bukkit.setServer(server);
		// bStats writes a new config with enabled true on a real server, so writing false first
		// keeps metrics off here.
		File metrics = new File(folder, "plugins/bStats/config.yml");
		if(!metrics.exists()) {
			YamlConfiguration config = new YamlConfiguration();
			config.set("enabled", false);
			config.save(metrics);
		}
		server.getServicesManager().register(Economy.class, economy, enable(new JavaPlugin(), new PluginDescriptionFile("Vault", "standin", null, List.of()), null));
		enable(new JavaPlugin(), new PluginDescriptionFile("NBTAPI", "standin", null, List.of()), null);
		enable(new JavaPlugin(), new PluginDescriptionFile("PlaceholderAPI", "standin", null, List.of()), null);
	}

	/**
	 * Loads the plugin whose plugin.yml the class loader holds, by its main class, and enables it.
	 */
	public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		PluginDescriptionFile description = new PluginDescriptionFile(yml.getString("name"), yml.getString("version"), yml.getString("main"), yml.getStringList("authors"));
		return enable((JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance(), description, loader);
	}

	private JavaPlugin enable(JavaPlugin plugin, PluginDescriptionFile description, ClassLoader loader) {
		plugin.init(description, new File(folder, "plugins/" + description.getName()), loader);
		server.getPluginManager().enablePlugin(plugin);
		return plugin;
	}

	public void stop() {
		server.getPluginManager().disablePlugins();
	}

	/**
	 * Runs one console line, then advances one tick.
	 */
	public void run(String line) {
		// A tick here passes only once per line, however long the wait, while a real server ticks
		// twenty times a second by the clock.
		String[] words = line.trim().split(" +");
		try {
			if(words[0].startsWith("/")) server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
			else if(words[0].equals("kill")) kill(words);
			else player(words, line);
		} catch(RuntimeException e) {
			server.print("console", "Error: " + e);
			e.printStackTrace();
		}
		((Scheduler) server.getScheduler()).tick();
	}

	private void player(String[] words, String line) {
		String verb = words.length > 1 ? words[1] : "";
		Player player = online(words[0], verb.equals("join"));
		switch(verb) {
			case "join" -> {}
			case "op" -> player.setOp(true);
			case "perm" -> player.addPermission(words[2]);
			case "money" -> economy.setBalance(player.getName(), Double.parseDouble(words[2]));
			case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1));
			case "click" -> click(player, Integer.parseInt(words[2]), words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
			case "close" -> player.closeInventory();
			case "use" -> use(player, words.length > 2 ? Integer.parseInt(words[2]) : 0);
			case "view" -> player.printView();
			case "inv" -> {
				server.print(player.getName(), "inventory, balance " + economy.getBalance(player));
				player.getInventory().printSlots();
			}
			case "tab" -> {
				List<String> completions = server.tabComplete(player, line.substring(line.indexOf('/') + 1));
				server.print(player.getName(), "tab: " + (completions == null ? "" : String.join(", ", completions)));
			}
			default -> {
				if(!verb.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
				server.dispatchCommand(player, line.substring(line.indexOf('/') + 1).trim());
			}
		}
	}

	/**
	 * The player of that name, who joins first when not online, or again when asked to.
	 */
	private Player online(String name, boolean join) {
		Player player = server.getPlayerExact(name);
		return player == null || join ? server.join(name) : player;
	}

	/**
	 * Raw slots from the top inventory's size on are the player's own inventory slots 0..35.
	 */
	private void click(Player player, int slot, ClickType click) {
		Inventory top = player.getOpenInventory().getTopInventory();
		Inventory clicked = slot < top.getSize() ? top : player.getInventory();
		// With a 27-slot top, raw slot 27 maps here to slot 0; on a real server raw order puts
		// slots 9..35 first and the hotbar 0..8 after them.
		ItemStack current = clicked.getItem(clicked == top ? slot : slot - top.getSize());
		server.getPluginManager().callEvent(new InventoryClickEvent(top, player, slot, click, clicked, current));
	}

	private void use(Player player, int slot) {
		PlayerInteractEvent event = new PlayerInteractEvent(player, player.getInventory().getItem(slot));
		server.getPluginManager().callEvent(event);
		if(event.isCancelled()) server.print(player.getName(), "cancelled");
	}

	/**
	 * kill TYPE [KILLER] [meta KEY]
	 */
	private void kill(String[] words) {
		Player killer = null;
		Set<String> metadata = new HashSet<>();
		for(int i = 2; i < words.length; i++) {
			if(words[i].equals("meta")) metadata.add(words[++i]);
			else killer = online(words[i], false);
		}
		EntityType type = EntityType.valueOf(words[1].toUpperCase());
		// The drops list starts empty, unlike a real server's, where it holds the mob's loot
		// before the handlers run.
		EntityDeathEvent event = new EntityDeathEvent(new LivingEntity(type, killer, metadata), new ArrayList<>());
		server.getPluginManager().callEvent(event);
		server.print(type.name(), "drops: " + (event.getDrops().isEmpty() ? "none" : event.getDrops().stream().map(ItemStack::toString).collect(Collectors.joining("; "))));
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File(args.length > 1 ? args[1] : "server"), System.out);
		console.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if(!line.isBlank()) console.run(line);
		}
		console.stop();
		System.exit(0);
	}
}
