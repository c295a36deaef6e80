/*
 * Stand-in for Bukkit's CommandSender, the console's and each player's: messages go to the server's
 * output; a permission is held when granted, else by ops, and the console holds every one.
 */
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;

public class CommandSender {
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	private boolean op;

	public CommandSender(String name) { this.name = name; }

	public String getName() { return name; }
	public boolean isOp() { return op; }
	public void setOp(boolean op) { this.op = op; }
	public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

	/**
	 * Stand-in: grants one permission node.
	 */
	public void addPermission(String permission) { permissions.add(permission); }

	public void sendMessage(String message) {
		Bukkit.getServer().print(name, message);
	}
}
