/* Stand-in for Bukkit's PlayerInteractEvent: a player uses the item in hand, if any; cancelling stops the use. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	/**
	 * Only the item is kept; Bukkit's event also has the action, the block and the hand.
	 */
	private final ItemStack item;
	private boolean cancelled;

	public PlayerInteractEvent(Player who, ItemStack item) {
		super(who);
		this.item = item;
	}

	public boolean hasItem() { return item != null; }
	public ItemStack getItem() { return item; }

	@Override
	public boolean isCancelled() { return cancelled; }
	@Override
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	@Override
	public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
