/*
 * Stand-in for Bukkit's PluginManager: enables and disables plugins, registers listeners as Bukkit
 * does (each @EventHandler method with one event parameter, through that event's static
 * getHandlerList) and calls events. Disabling a plugin unregisters its listeners and services.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Permission> permissions = new HashMap<>();

	public Plugin getPlugin(String name) { return plugins.get(name); }
	public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

	public boolean isPluginEnabled(String name) {
		Plugin plugin = plugins.get(name);
		return plugin != null && plugin.isEnabled();
	}

	public void enablePlugin(Plugin plugin) {
		// Enabling also adds the plugin by name, while Bukkit's manager learns of a plugin when it
		// loads it.
		plugins.put(plugin.getName(), plugin);
		Bukkit.getServer().print("console", "Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch(Throwable e) {
			Bukkit.getServer().print("console", "Error occurred while enabling " + plugin.getName() + ": " + e);
			e.printStackTrace();
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(Plugin plugin) {
		if(!plugin.isEnabled()) return;
		Bukkit.getServer().print("console", "Disabling " + plugin.getName());
		((JavaPlugin) plugin).setEnabled(false);
		// Scheduled tasks stay, while Bukkit's disable also cancels the plugin's tasks.
		HandlerList.unregisterAll(plugin);
		Bukkit.getServer().getServicesManager().unregisterAll(plugin);
	}

	/**
	 * Last enabled, first disabled.
	 */
	public void disablePlugins() {
		List<Plugin> enabled = new ArrayList<>(plugins.values());
		Collections.reverse(enabled);
		enabled.forEach(this::disablePlugin);
	}

	/**
	 * No check that the plugin is enabled, unlike Bukkit, which refuses listeners while it is not.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned, while Bukkit also takes the listener class's own
		// non-public ones.
		for(Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if(handler == null) continue;
			Class<?>[] parameters = method.getParameterTypes();
			if(parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
				Bukkit.getServer().print("console", plugin.getName() + " attempted to register an invalid EventHandler method signature " + method);
				continue;
			}
			HandlerList handlers;
			try {
				handlers = (HandlerList) parameters[0].getMethod("getHandlerList").invoke(null);
			} catch(ReflectiveOperationException e) {
				throw new IllegalStateException("Unable to find handler list for event " + parameters[0].getName() + ". Static getHandlerList method required!");
			}
			method.setAccessible(true);
			handlers.register(plugin, listener, method, handler.priority());
		}
	}

	public void callEvent(Event event) {
		event.getHandlers().call(event);
	}

	public void addPermission(Permission permission) {
		if(permissions.putIfAbsent(permission.getName(), permission) != null) {
			throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined!");
		}
	}
}
