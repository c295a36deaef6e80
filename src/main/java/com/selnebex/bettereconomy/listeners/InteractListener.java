/*
 * Stops players from using money items and tells them the item's worth instead, or warns them when
 * the item's money id is missing or does not match. The listener is registered only while
 * interaction prevention is on, and reloadMessages adds or removes it to follow that setting.
 */
package com.selnebex.bettereconomy.listeners;

import com.selnebex.bettereconomy.BetterEconomy;
import com.selnebex.bettereconomy.others.Sounds;

import de.tr7zw.nbtapi.NBTItem;
import de.tr7zw.nbtapi.NBTType;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

public class InteractListener implements Listener{
	
	private BetterEconomy plugin;
	/**
	 * Guards against double registration and needless unregistering across reloads.
	 */
	private boolean registered = false; //Reload

	public InteractListener(BetterEconomy plugin) {
		this.plugin = plugin;
		reloadMessages();
	}

	public void reloadMessages() {
		if(plugin.preventInteraction) {
			if(!registered) {
				this.registered = true;
				this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
			}
		} else {
			if(registered) {
				this.registered = false;
				PlayerInteractEvent.getHandlerList().unregister(this);
			}
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if(e.hasItem()) {
			if(e.getItem() != null && e.getItem().getType() != Material.AIR) {
				NBTItem nbtItem = new NBTItem(e.getItem());
				if(nbtItem.hasKey("bettereconomy-money")) {
					// Any item with a money tag is cancelled, whether or not it passes the checks
					// below.
					e.setCancelled(true);
					if(nbtItem.hasKey("bettereconomy-money-uuid")) {
						String moneyUUID = nbtItem.getString("bettereconomy-money-uuid");
						// With ignoreMoneyUUID set, money carrying another id is still accepted.
						if(moneyUUID.equals(plugin.getMoneyUniqueId()) || plugin.ignoreMoneyUUID) {
							int amount = e.getItem().getAmount();
							double value;
							// An int-typed value is read with getInteger and widened; any other
							// type is read as a double.
							if(nbtItem.getType("bettereconomy-money") == NBTType.NBTTagInt) {
								value = (double) nbtItem.getInteger("bettereconomy-money");
							} else {
								value = nbtItem.getDouble("bettereconomy-money");
							}
							
							// Example: a stack of 4 worth 2.5 each reports VALUE 2.5, AMOUNT 4 and
							// TOTAL 10.0.
							if(amount<=1) {
								e.getPlayer().sendMessage(plugin.messages.moneyValue.replace("{VALUE}",String.valueOf(value)));
							} else {
								e.getPlayer().sendMessage(plugin.messages.moneyValueMore
										.replace("{VALUE}",String.valueOf(value))
										.replace("{AMOUNT}",String.valueOf(amount))
										.replace("{TOTAL}",String.valueOf(value*amount)));
							}
							e.getPlayer().playSound(e.getPlayer().getLocation(),Sounds.CLICK_ON.getSound(),1f,1f);
						} else {
							e.getPlayer().sendMessage(plugin.messages.invalidMoneyWarning);
							e.getPlayer().playSound(e.getPlayer().getLocation(),Sounds.ITEM_BREAK.getSound(),1f,1f);
						}
					} else {
						e.getPlayer().sendMessage(plugin.messages.illegalMoneyWarning);
						e.getPlayer().playSound(e.getPlayer().getLocation(),Sounds.ANVIL_LAND.getSound(),1f,1f);
					}
				}
			}
		}
	}
}
