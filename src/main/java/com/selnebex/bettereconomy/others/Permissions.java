/*
 * Reads the plugin's permission nodes from the config, where the admin node defaults to
 * "bettereconomy.admin" and every other node defaults to "none". A value of "none" in any letter
 * case becomes null, meaning no node is set for that action. addPermission registers a node with
 * the server's plugin manager.
 */
package com.selnebex.bettereconomy.others;

import com.selnebex.bettereconomy.utils.AlonsoUtils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Permissions {
	private AlonsoUtils.AlonsoPlugin plugin;
	public String adminPermission;
	public String mainMenuPermission;
	public String withdrawFromMenuPermission;
	public String withdrawWithCommandPermission;
	public String depositFromMenuPermission;
	public String depositWithCommandPermission;

	public Permissions(AlonsoUtils.AlonsoPlugin plugin) {
		this.plugin=plugin;
		reloadMessages();
	}

	public void reloadMessages() {
		FileConfiguration config=plugin.getFiles().getConfig().get();
		adminPermission=config.getString("Permissions.Admin","bettereconomy.admin");
		mainMenuPermission=config.getString("Permissions.Main-menu","none");
		// The compare ignores case, so "None" or "NONE" also clears the node. The "none" default
		// only applies when the key is missing from the config.
		if(mainMenuPermission.equalsIgnoreCase("none")) mainMenuPermission=null;
		withdrawFromMenuPermission=config.getString("Permissions.Withdraw","none");
		if(withdrawFromMenuPermission.equalsIgnoreCase("none")) withdrawFromMenuPermission=null;
		withdrawWithCommandPermission=config.getString("Permissions.Withdraw-command","none");
		if(withdrawWithCommandPermission.equalsIgnoreCase("none")) withdrawWithCommandPermission=null;
		depositFromMenuPermission=config.getString("Permissions.Deposit","none");
		if(depositFromMenuPermission.equalsIgnoreCase("none")) depositFromMenuPermission=null;
		depositWithCommandPermission=config.getString("Permissions.Deposit-command","none");
		if(depositWithCommandPermission.equalsIgnoreCase("none")) depositWithCommandPermission=null;
	}

	public void addPermission(String permission,PermissionDefault permissionDefault) {
		// Bukkit's PluginManager.addPermission throws IllegalArgumentException when a permission
		// with that name is already registered. The empty catch lets a second registration, for
		// example after a reload, pass without an error.
		try {
			Bukkit.getServer().getPluginManager().addPermission(new Permission(permission,permissionDefault));
		}catch(IllegalArgumentException e) {

		}
	}
}
