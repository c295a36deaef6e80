/* Stand-in for PlaceholderAPI: replaces %player_name%, nothing else. */
package me.clip.placeholderapi;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPI {
	public static String setPlaceholders(OfflinePlayer player, String text) {
		return text == null ? null : text.replace("%player_name%", player.getName());
	}

	public static List<String> setPlaceholders(OfflinePlayer player, List<String> text) {
		return text == null ? null : text.stream().map(line -> setPlaceholders(player, line)).collect(Collectors.toList());
	}
}
