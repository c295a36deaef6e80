/*
 * Stand-in for Bukkit's ServicesManager: one provider per service class, the last registered; a
 * plugin's providers go when it is disabled.
 */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		providers.put(service, new RegisteredServiceProvider<>(provider, plugin));
	}

	public void unregisterAll(Plugin plugin) {
		providers.values().removeIf(registration -> registration.getPlugin() == plugin);
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}
