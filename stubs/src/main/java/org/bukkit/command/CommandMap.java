/* Stand-in for Bukkit's CommandMap: where a plugin registers a command of its own. */
package org.bukkit.command;

public interface CommandMap {
	boolean register(String fallbackPrefix, Command command);
}
