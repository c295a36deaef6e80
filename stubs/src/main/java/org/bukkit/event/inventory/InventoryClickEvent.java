/*
 * Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of a player's open view, in
 * its top inventory or in the player's own. The stand-in moves no items itself.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Inventory inventory, clickedInventory;
	private final Player whoClicked;
	private final int rawSlot;
	private final ClickType click;
	private final ItemStack currentItem;
	private boolean cancelled;

	public InventoryClickEvent(Inventory inventory, Player whoClicked, int rawSlot, ClickType click, Inventory clickedInventory, ItemStack currentItem) {
		this.inventory = inventory;
		this.whoClicked = whoClicked;
		this.rawSlot = rawSlot;
		this.click = click;
		this.clickedInventory = clickedInventory;
		this.currentItem = currentItem;
	}

	public Inventory getInventory() { return inventory; }
	public Inventory getClickedInventory() { return clickedInventory; }
	public Player getWhoClicked() { return whoClicked; }
	/**
	 * Only the raw slot is given; Bukkit's getSlot, the index within the clicked inventory, has no
	 * counterpart here.
	 */
	public int getRawSlot() { return rawSlot; }
	public ClickType getClick() { return click; }
	public ItemStack getCurrentItem() { return currentItem; }

	@Override
	public boolean isCancelled() { return cancelled; }
	@Override
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	@Override
	public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
