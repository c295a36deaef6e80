/*
 * Listens for inventory closes. When a type-2 BetterEconomyHolder inventory closes without its
 * transaction flag set, it calls the plugin's addDepositBalance with the closing player, the
 * inventory and the holder.
 */
package com.selnebex.bettereconomy.listeners;

import com.selnebex.bettereconomy.BetterEconomy;
import com.selnebex.bettereconomy.others.BetterEconomyHolder;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class CloseListener implements Listener {
	private BetterEconomy plugin;
	public CloseListener(BetterEconomy plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}

	public void reloadMessages() {}

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		if(e.getInventory().getHolder() instanceof BetterEconomyHolder) {
			BetterEconomyHolder economyHolder = (BetterEconomyHolder) e.getInventory().getHolder();
			// The flag passed here is true, unlike the deposit button's false. A holder whose
			// transaction flag is already set skips the call entirely.
			if(economyHolder.getType() == 2 && !economyHolder.isTransactionSuccessful()) {
				plugin.addDepositBalance((Player) e.getPlayer(), e.getInventory(), economyHolder, true);
			}
		}
	}
}
