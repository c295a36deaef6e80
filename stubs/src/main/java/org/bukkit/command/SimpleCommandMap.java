/* Stand-in for Bukkit's SimpleCommandMap: finds a command by name, prefixed name or alias, in any case. */
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {
	private final Map<String, Command> commands = new HashMap<>();

	@Override
	public boolean register(String fallbackPrefix, Command command) {
		commands.put(command.getName().toLowerCase(), command);
		commands.put(fallbackPrefix.toLowerCase() + ":" + command.getName().toLowerCase(), command);
		for(String alias : command.getAliases()) {
			commands.putIfAbsent(alias.toLowerCase(), command);
		}
		return true;
	}

	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if(command == null) return false;
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	/**
	 * The completions for the last argument; a trailing space starts an empty one.
	 */
	public List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ", -1);
		Command command = commands.get(words[0].toLowerCase());
		return command == null ? null : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
