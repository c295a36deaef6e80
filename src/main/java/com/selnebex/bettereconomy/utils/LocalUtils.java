package com.selnebex.bettereconomy.utils;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;

/**
 * Console logging, colour codes and lookups shared by the plugin.
 */
public class LocalUtils {

	/**
	 * Logs a console line behind the plugin's prefix.
	 */
	public static void logp(String text) {
		log("&2[BetterEconomy] &7" + text);
	}

	public static void log(String text) {
		Bukkit.getConsoleSender().sendMessage(colorize(text));
	}

	/**
	 * Turns '&' colour codes into section-sign codes; null stays null.
	 */
	public static String colorize(String text) {
		return text == null ? null : text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
	}

	public static List<String> colorize(List<String> list) {
		return list.stream().map(LocalUtils::colorize).collect(Collectors.toList());
	}

	/**
	 * Cuts the text to max characters on legacy servers, whose inventory titles allow no more.
	 */
	public static String limitString(String text, int max, boolean legacy) {
		if(legacy && text != null && text.length() > max) {
			return text.substring(0, max);
		}
		return text;
	}

	/**
	 * Null when the server knows no material of that name.
	 */
	public static Material getMaterial(String name) {
		try {
			return Material.valueOf(name.toUpperCase());
		} catch(IllegalArgumentException e) {
			return null;
		}
	}

	public static Material getMaterial(String name, Material fallback) {
		Material material = getMaterial(name);
		return material == null ? fallback : material;
	}

	/**
	 * "SPIGOT" gives "Spigot".
	 */
	public static String firstCase(String text) {
		return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}

	public static void send(CommandSender sender, String text) {
		sender.sendMessage(colorize(text));
	}
}
