/*
 * Stand-in for Bukkit's HandlerList: the handlers of one event type, run by priority, LOWEST
 * first. A handler's failure is written to the output and the others still run.
 */
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {
	private static final List<HandlerList> ALL = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {}

	public HandlerList() {
		ALL.add(this);
	}

	public void register(Plugin plugin, Listener listener, Method method, EventPriority priority) {
		handlers.add(new Handler(plugin, listener, method, priority));
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	public void unregister(Listener listener) {
		handlers.removeIf(handler -> handler.listener() == listener);
	}

	public static void unregisterAll(Plugin plugin) {
		for(HandlerList list : ALL) {
			list.handlers.removeIf(handler -> handler.plugin() == plugin);
		}
	}

	/**
	 * Every registered handler runs in its sorted order; Bukkit instead skips the handlers of
	 * plugins that are not enabled.
	 */
	public void call(Event event) {
		for(Handler handler : new ArrayList<>(handlers)) {
			try {
				handler.method().invoke(handler.listener(), event);
			} catch(ReflectiveOperationException e) {
				Throwable cause = e.getCause() == null ? e : e.getCause();
				Bukkit.getServer().print("console", "Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getName() + ": " + cause);
				cause.printStackTrace();
			}
		}
	}
}
