package com.selnebex.bettereconomy.commands;

import com.selnebex.bettereconomy.utils.LocalUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A command that registers itself in the server's command map, with no plugin.yml entry, and runs
 * and completes through onCommand and onTabComplete.
 */
public abstract class AbstractCommand {
	private final String command, usage, description;
	private final List<String> aliases;

	public AbstractCommand(String command, String usage, String description, List<String> aliases) {
		this.command = command;
		this.usage = usage;
		this.description = description;
		this.aliases = aliases;
	}

	/**
	 * The command map is the server's commandMap field, where Spigot keeps it.
	 */
	public void register() {
		try {
			Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			commandMapField.setAccessible(true);
			((CommandMap) commandMapField.get(Bukkit.getServer())).register(command, new Command(command, description, usage, aliases) {
				@Override
				public boolean execute(CommandSender sender, String label, String[] args) {
					return onCommand(sender, this, label, args);
				}

				@Override
				public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
					return onTabComplete(sender, this, alias, args);
				}
			});
		} catch(ReflectiveOperationException e) {
			LocalUtils.logp("Command /" + command + " couldn't be registered: " + e);
		}
	}

	public abstract boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);

	public abstract List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args);

	/**
	 * Names of the online players that start with the last argument, ignoring case.
	 */
	public List<String> onlinePlayers(CommandSender sender, String[] args) {
		String last = args[args.length - 1].toLowerCase();
		return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(name -> name.toLowerCase().startsWith(last)).collect(Collectors.toList());
	}
}
