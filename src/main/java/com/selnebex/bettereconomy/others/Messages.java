/*
 * Loads the plugin's player-facing texts from the main config into public fields and runs each one
 * through LocalUtils.colorize. The constructor fills them once. Each later call to reloadMessages
 * rereads the config from plugin.getFiles() and overwrites the same fields in place. Callers read
 * the fields directly, so after a reload they see the new values without holding a new object.
 */
package com.selnebex.bettereconomy.others;

import com.selnebex.bettereconomy.utils.AlonsoUtils;
import com.selnebex.bettereconomy.utils.LocalUtils;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class Messages {
	private AlonsoUtils.AlonsoPlugin plugin;
	public String noPermission,invalidTarget,reloaded;
	/**
	 * Both help lists come from getStringList, which in Bukkit yields an empty list when the path
	 * is missing. In that case the help output has no lines rather than a null.
	 */
	public List<String> adminHelpList,userHelpList;
	public String mainMenuTitle,depositMenuTitle,withdrawMenuTitle,mainMenuNoPermission,withdrawFromMenuNoPermission,withdrawWithCommandNoPermission,depositFromMenuNoPermission,depositWithCommandNoPermission,mainOpenedTarget,depositOpenedTarget,withdrawOpenedTarget;
	public String withdrawNotFunds,withdrawNothing,withdrawTransactionError,withdrawSuccess,withdrawSuccessExtra,depositSuccess,depositError,depositErrorExtra,illegalMoneyWarning,invalidMoneyWarning,moneyValue,moneyValueMore;

	public Messages(AlonsoUtils.AlonsoPlugin plugin) {
		this.plugin=plugin;
		reloadMessages();
	}

	public void reloadMessages() {
		// The config is fetched once per reload, so every field below comes from the same
		// configuration object.
		FileConfiguration config=plugin.getFiles().getConfig().get();
		// Each field reads one key under the Messages section, and single texts use getString with
		// no default.
		noPermission=LocalUtils.colorize(config.getString("Messages.No-permission"));
		invalidTarget=LocalUtils.colorize(config.getString("Messages.Invalid-player"));
		reloaded=LocalUtils.colorize(config.getString("Messages.Reloaded"));
		adminHelpList=LocalUtils.colorize(config.getStringList("Messages.Help.Admin"));
		userHelpList=LocalUtils.colorize(config.getStringList("Messages.Help.User"));
		// Menu titles first go through limitString with a cap of 32 and the server's legacy flag.
		// Only after that does colorize run, so the cap applies to the raw config text. The same
		// pattern repeats for the deposit and withdraw titles.
		mainMenuTitle=LocalUtils.colorize(LocalUtils.limitString(config.getString("Messages.Main.Title"),32,plugin.getPluginUtils().getServerVersion().isLegacy()));
		depositMenuTitle=LocalUtils.colorize(LocalUtils.limitString(config.getString("Messages.Deposit.Title"),32,plugin.getPluginUtils().getServerVersion().isLegacy()));
		withdrawMenuTitle=LocalUtils.colorize(LocalUtils.limitString(config.getString("Messages.Withdraw.Title"),32,plugin.getPluginUtils().getServerVersion().isLegacy()));
		mainOpenedTarget=LocalUtils.colorize(config.getString("Messages.Main.Opened-target"));
		depositOpenedTarget=LocalUtils.colorize(config.getString("Messages.Deposit.Opened-target"));
		withdrawOpenedTarget=LocalUtils.colorize(config.getString("Messages.Withdraw.Opened-target"));
		withdrawNotFunds=LocalUtils.colorize(config.getString("Messages.Withdraw.Not-funds"));
		withdrawNothing=LocalUtils.colorize(config.getString("Messages.Withdraw.Nothing-to-withdraw"));
		withdrawTransactionError=LocalUtils.colorize(config.getString("Messages.Withdraw.Transaction-error"));
		withdrawSuccess=LocalUtils.colorize(config.getString("Messages.Withdraw.Success"));
		withdrawSuccessExtra=LocalUtils.colorize(config.getString("Messages.Withdraw.Success-extra"));
		mainMenuNoPermission=LocalUtils.colorize(config.getString("Messages.Main.No-permission"));
		// The Withdraw and Deposit sections each have two no-permission texts, one for the menu
		// path and one for the command path. These match the separate permission nodes in
		// Permissions.
		withdrawFromMenuNoPermission=LocalUtils.colorize(config.getString("Messages.Withdraw.No-permission"));
		withdrawWithCommandNoPermission=LocalUtils.colorize(config.getString("Messages.Withdraw.No-permission-command"));
		depositFromMenuNoPermission=LocalUtils.colorize(config.getString("Messages.Deposit.No-permission"));
		depositWithCommandNoPermission=LocalUtils.colorize(config.getString("Messages.Deposit.No-permission-command"));
		depositSuccess=LocalUtils.colorize(config.getString("Messages.Deposit.Success"));
		depositError=LocalUtils.colorize(config.getString("Messages.Deposit.Error"));
		depositErrorExtra=LocalUtils.colorize(config.getString("Messages.Deposit.Error-extra"));
		illegalMoneyWarning=LocalUtils.colorize(config.getString("Messages.Illegal-money"));
		invalidMoneyWarning=LocalUtils.colorize(config.getString("Messages.Invalid-money"));
		moneyValue=LocalUtils.colorize(config.getString("Messages.Money-value"));
		moneyValueMore=LocalUtils.colorize(config.getString("Messages.Money-value-more"));
	}
}
