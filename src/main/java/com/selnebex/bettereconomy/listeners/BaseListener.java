/*
 * A listener skeleton that keeps the plugin, registers itself with the server's plugin manager
 * when constructed, and then calls an empty reloadMessages hook.
 */
package com.selnebex.bettereconomy.listeners;

import com.selnebex.bettereconomy.BetterEconomy;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BaseListener implements Listener {
    private BetterEconomy plugin;
    public BaseListener(BetterEconomy plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        reloadMessages();
    }

    public void reloadMessages() {}

    @EventHandler
    public void on() {

    }
}
