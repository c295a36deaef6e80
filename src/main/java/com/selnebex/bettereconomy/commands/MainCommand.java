/*
 * Handles the plugin's main command: the first argument picks the main, deposit or withdraw GUI or
 * a reload, and anything else prints help. Each GUI subcommand resolves its target the same way: a
 * sender with the admin permission who gives a second argument targets that online player, a
 * player sender otherwise targets itself after an optional per-action permission check, and the
 * console is refused. The testServer flag keeps non-op senders to their own player and blocks
 * their reloads. Tab completion offers subcommands by permission, then player names for admins.
 */
package com.selnebex.bettereconomy.commands;

import com.selnebex.bettereconomy.BetterEconomy;
import com.selnebex.bettereconomy.others.Sounds;
import com.selnebex.bettereconomy.utils.LocalUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCommand extends AbstractCommand {
	
		private BetterEconomy plugin;
		/**
		 * Lower-case names matched against args[0].toLowerCase() in tab completion to decide
		 * whether player names are offered next.
		 */
		private List<String> adminList = Arrays.asList("main","deposit","withdraw","reload");
		private List<String> userList = Collections.singletonList("main");
		private List<String> emptyList = Collections.emptyList();
		/**
		 * Read only once, when testMaxMoneyError is built during construction, so changing it
		 * later leaves that message unchanged.
		 */
		public int maxMoney = 999999;
		/**
		 * When true, non-op senders may only target themselves and cannot reload.
		 */
		public boolean testServer = false;
		
		/**
		 * {PLAYER} is replaced with the sender's name just before sending.
		 */
		private String testError = LocalUtils.colorize("&cHey {PLAYER}! For security reasons, you can only use commands to modify your player in this test server!");
		public String testMaxMoneyError = LocalUtils.colorize("&cHey {PLAYER}! For security reasons, you can have at most " + maxMoney + " coins in this test server!");
		private String testReloadError = LocalUtils.colorize("&cHey {PLAYER}! For security reasons, this command is disabled in this test server!");
		
		public MainCommand(BetterEconomy plugin, String command, List<String> aliases) {
			// The usage string is the command with a leading slash, so "bettereconomy" gives
			// "/bettereconomy".
			super(command, "/" + command, "BetterEconomy main command.", aliases);
			this.plugin = plugin;
			register();
		}

		@Override
		public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
			// With no arguments the whole chain is skipped and the help list is shown.
			if(args.length >= 1) {
				if(args[0].equalsIgnoreCase("main")) {
					Player target = null;
					// A second argument from a sender without the admin permission is ignored: the
					// else branch then opens the sender's own GUI.
					if(args.length >= 2 && sender.hasPermission(plugin.permissions.adminPermission)) {
						target = Bukkit.getPlayer(args[1]);
						if(target != null) {
							// The name match ignores case, so a non-op admin naming itself in
							// other letter case passes, while naming anyone else is refused.
							if(testServer && !target.getName().equalsIgnoreCase(sender.getName()) && !sender.isOp()) {
								LocalUtils.send(sender,testError.replace("{PLAYER}",sender.getName()));
								return true;
							}
							// Only player senders get this confirmation; for the console the GUI
							// still opens for the target, silently.
							if(sender instanceof Player)sender.sendMessage(plugin.messages.mainOpenedTarget.replace("{TARGET}", target.getName()));
						}else {
							sender.sendMessage(plugin.messages.invalidTarget);
							return true;
						}
					}else {
						if(sender instanceof Player) {
							target = (Player) sender;
							// A null permission means no permission is needed to open one's own
							// menu.
							if(plugin.permissions.mainMenuPermission != null && !target.hasPermission(plugin.permissions.mainMenuPermission)) {
								target.sendMessage(plugin.messages.mainMenuNoPermission);
								return true;
							}
						}else {
							LocalUtils.send(sender,"&cConsole cannot open GUIs.. Try /bettereconomy main <player>");
							return true;
						}
					}
					// Every path that reaches this call has set target to a non-null player.
					plugin.openMainGUI(target);
					
					return true;
				}else if(args[0].equalsIgnoreCase("deposit")) {
					Player target = null;
					if(args.length >= 2 && sender.hasPermission(plugin.permissions.adminPermission)) {
						target = Bukkit.getPlayer(args[1]);
						if(target != null) {
							if(testServer && !target.getName().equalsIgnoreCase(sender.getName()) && !sender.isOp()) {
								LocalUtils.send(sender,testError.replace("{PLAYER}",sender.getName()));
								return true;
							}
							if(sender instanceof Player)sender.sendMessage(plugin.messages.depositOpenedTarget.replace("{TARGET}", target.getName()));
						}else {
							sender.sendMessage(plugin.messages.invalidTarget);
							return true;
						}
					}else {
						if(sender instanceof Player) {
							target = (Player) sender;
							if(plugin.permissions.depositWithCommandPermission != null && !target.hasPermission(plugin.permissions.depositWithCommandPermission)) {
								target.sendMessage(plugin.messages.depositWithCommandNoPermission);
								return true;
							}
						}else {
							LocalUtils.send(sender,"&cConsole cannot open GUIs.. Try /bettereconomy deposit <player>");
							return true;
						}
					}
					plugin.openDepositGUI(target);
					
					return true;
				}else if(args[0].equalsIgnoreCase("withdraw")) {
					Player target = null;
					if(args.length >= 2 && sender.hasPermission(plugin.permissions.adminPermission)) {
						target = Bukkit.getPlayer(args[1]);
						if(target != null) {
							if(testServer && !target.getName().equalsIgnoreCase(sender.getName()) && !sender.isOp()) {
								LocalUtils.send(sender,testError.replace("{PLAYER}",sender.getName()));
								return true;
							}
							if(sender instanceof Player)sender.sendMessage(plugin.messages.withdrawOpenedTarget.replace("{TARGET}", target.getName()));
						}else {
							sender.sendMessage(plugin.messages.invalidTarget);
							return true;
						}
					}else {
						if(sender instanceof Player) {
							target = (Player) sender;
							if(plugin.permissions.withdrawWithCommandPermission != null && !target.hasPermission(plugin.permissions.withdrawWithCommandPermission)) {
								target.sendMessage(plugin.messages.withdrawWithCommandNoPermission);
								return true;
							}
						}else {
							LocalUtils.send(sender,"&cConsole cannot open GUIs.. Try /bettereconomy withdraw <player>");
							return true;
						}
					}
					plugin.openWithdrawGUI(target);
					
					return true;
				}else if(args[0].equalsIgnoreCase("reload") && sender.hasPermission(plugin.permissions.adminPermission)) {
					// Console senders and ops are not blocked here.
					if(testServer && sender instanceof Player && !sender.isOp()) {
						LocalUtils.send(sender,testReloadError.replace("{PLAYER}",sender.getName()));
						return true;
					}
					// The config, money and drops files are reloaded first, so the reloadMessages
					// calls that follow see the fresh files.
					plugin.getFiles().getConfig().reload();
					plugin.getFiles().getMoney().reload();
					plugin.getFiles().getDrops().reload();
					plugin.permissions.reloadMessages();
					plugin.messages.reloadMessages();
					plugin.reloadMessages();
					plugin.clickListener.reloadMessages();
					plugin.interactListener.reloadMessages();
					plugin.closeListener.reloadMessages();
					plugin.entityListener.reloadMessages();
					sender.sendMessage(plugin.messages.reloaded);
					return true;
				}
			}
			
			// No matching subcommand: show help
			LocalUtils.send(sender," ");
			LocalUtils.send(sender,"&2&lBetterEconomy &aby &2&lExampleDev &aVersion &6" + plugin.getDescription().getVersion());
			// Admins see the admin help list instead of the user list, not both.
			if(sender.hasPermission(plugin.permissions.adminPermission)) {
				for(String s : plugin.messages.adminHelpList) sender.sendMessage(s);
			}else {
				for(String s : plugin.messages.userHelpList) sender.sendMessage(s);
			}
			LocalUtils.send(sender," ");
			if(sender instanceof Player) {
				Player player = (Player) sender;
				// Played at full volume and normal pitch, and only for player senders, since the
				// console has no location.
				player.playSound(player.getLocation(), Sounds.PICKUP.getSound(), 1.0f, 1.0f);
			}
			return true;
		}

		@Override
		public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
			if(args.length >= 1) {
				if(args.length == 1) {
					// First word: admins get all four subcommands, others only main.
					return sender.hasPermission(plugin.permissions.adminPermission) ? adminList:userList;
				}else if(sender.hasPermission(plugin.permissions.adminPermission) && adminList.contains(args[0].toLowerCase())) {
					return onlinePlayers(sender,args);
				}
			}
			// Under Bukkit's tab-completion contract a null return lets the server fall back to
			// its default suggestions.
			return null;
		}

}
