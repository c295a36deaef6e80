/*
 * Stand-in for Bukkit's Player: a command sender with a 36-slot inventory and at most one open
 * view. Opening a view over an open one, and closing one, fire InventoryCloseEvent; sounds and
 * views are written to the server's output.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

public class Player extends CommandSender implements OfflinePlayer, InventoryHolder {
	private final Inventory inventory = new Inventory(this, 36, "inventory");
	private Inventory open;

	public Player(String name) { super(name); }

	@Override
	public Inventory getInventory() { return inventory; }
	public World getWorld() { return Bukkit.getServer().getWorld(); }
	public Location getLocation() { return new Location(); }

	/**
	 * With no view open, the player's own inventory stands as the top one.
	 */
	public InventoryView getOpenInventory() { return new InventoryView(open == null ? inventory : open); }

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().print(getName(), "sound " + sound);
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		printView();
	}

	public void closeInventory() {
		if(open == null) return;
		Inventory closing = open;
		open = null;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing, this));
		Bukkit.getServer().print(getName(), "closed");
	}

	/**
	 * Stand-in: writes the open view's title, size and non-empty slots.
	 */
	public void printView() {
		if(open == null) {
			Bukkit.getServer().print(getName(), "no view");
			return;
		}
		Bukkit.getServer().print(getName(), "view \"" + open.getTitle() + "\" " + open.getSize());
		open.printSlots();
	}
}
