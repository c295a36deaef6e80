/* Stand-in for Bukkit's OfflinePlayer: what Vault and PlaceholderAPI take for a player. */
package org.bukkit;

public interface OfflinePlayer {
	String getName();
}
