/*
 * Drives the plugin end to end through a console that runs text lines such as "Steve click 12" and
 * prints what players see, then checks that printed text. Each test starts the plugin in a new
 * temporary server folder, changes YAML files with set before start or before a reload or restart,
 * and measures only the output of its own lines through run. The last tests reach into scheduler
 * and metrics objects by reflection through field.
 */
package com.selnebex.bettereconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.bettereconomy.api.BetterEconomyAPI;
import com.selnebex.bettereconomy.api.events.MoneyDepositEvent;
import com.selnebex.bettereconomy.api.events.MoneyWithdrawEvent;
import com.selnebex.bettereconomy.metrics.Metrics;
import com.selnebex.bettereconomy.others.NbtTag;

import de.tr7zw.nbtapi.NBTItem;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Scheduler;

/**
 * One test a job of ../shared/jobs.md, in its order.
 */
class JobsTest extends PluginTest {

	@Test
	void enableWritesFilesHooksVaultAndRegistersEverything() throws Exception {
		File data = new File(folder, "plugins/BetterEconomy");
		// Checked before start so that the later check proves enable wrote the file from the jar's
		// default.
		assertFalse(new File(data, "money.yml").exists());
		BetterEconomy plugin = start();
		assertTrue(plugin.isEnabled());
		assertTrue(new File(data, "money.yml").exists() && new File(data, "drops.yml").exists() && new File(data, "config.yml").exists());
		assertTrue(output.toString().contains("Vault found! Hooking.."));
		assertTrue(YamlConfiguration.loadConfiguration(new File(folder, "plugins/bStats/config.yml")).contains("serverUuid"));
		assertTrue(run("Steve /beconomy").contains("[Steve] /bettereconomy main - open the main menu"));
		// Slot 15 of the main menu opens the withdraw screen, shown as a 27-slot view.
		assertTrue(run("Steve /bettereconomy main", "Steve click 15").contains("[Steve] view \"Withdraw\" 27"));
	}

	@Test
	void autoUpdateAddsMissingKeysAndSavesThem() throws Exception {
		start();
		set("config.yml", "Options.Aliases", null);
		set("money.yml", "Money.coin.Lore-withdraw", null);
		// A restart is needed because the keys are removed on disk while the plugin is running;
		// enable then writes the defaults back and logs each path it adds.
		restart();
		assertTrue(output.toString().contains("Adding default configuration in path: Options.Aliases"));
		assertEquals(List.of("beconomy"), YamlConfiguration.loadConfiguration(new File(folder, "plugins/BetterEconomy/config.yml")).getStringList("Options.Aliases"));
		assertEquals(5, YamlConfiguration.loadConfiguration(new File(folder, "plugins/BetterEconomy/money.yml")).getStringList("Money.coin.Lore-withdraw").size());

		set("config.yml", "Updates.Auto-update-configuration", false);
		set("config.yml", "Options.Aliases", null);
		// With auto-update turned off the removed alias key must stay absent after the restart,
		// which proves the first pass came from auto-update.
		restart();
		assertTrue(output.toString().contains("Configuration auto-update is not enabled! Ignoring config.yml changes.."));
		assertFalse(YamlConfiguration.loadConfiguration(new File(folder, "plugins/BetterEconomy/config.yml")).contains("Options.Aliases"));
	}

	@Test
	void disableClosesOpenScreens() throws Exception {
		start();
		run("Steve /bettereconomy withdraw", "Alex join");
		assertTrue(run("Alex view").contains("[Alex] no view"));
		// Output length before stop, so only what stop printed is searched.
		int from = output.toString().length();
		stop();
		assertTrue(output.toString().substring(from).contains("[Steve] closed"));
		// Alex joined but opened no screen, so stop must print no close for him.
		assertFalse(output.toString().substring(from).contains("[Alex] closed"));
	}

	@Test
	void helpShowsUserOrAdminListWithASound() throws Exception {
		start();
		String user = run("Steve /bettereconomy");
		// The help sound is printed under its current name, ENTITY_ITEM_PICKUP, on this server.
		assertTrue(user.contains("[Steve] BetterEconomy by ExampleDev Version 1.0") && user.contains("[Steve] sound ENTITY_ITEM_PICKUP"));
		assertFalse(user.contains("reload the files"));
		// An unknown subcommand from an op still gets the help, now with the admin-only reload
		// line.
		assertTrue(run("Steve op", "Steve /bettereconomy unknown").contains("[Steve] /bettereconomy reload - reload the files"));
	}

	@Test
	void mainOpensTheMainMenu() throws Exception {
		start();
		assertTrue(run("Steve /bettereconomy main").contains("[Steve] view \"BetterEconomy\" 27\n  0: BLACK_STAINED_GLASS_PANE"));
		// The console has no inventory, so without a player name it gets the hint; with a name the
		// menu opens for that player.
		assertTrue(run("/bettereconomy main").contains("[console] Console cannot open GUIs.. Try /bettereconomy main <player>"));
		assertTrue(run("Alex join", "/bettereconomy main Alex").contains("[Alex] view \"BetterEconomy\" 27"));
	}

	@Test
	void depositOpensTheDepositScreen() throws Exception {
		start();
		assertTrue(run("Steve /bettereconomy deposit").contains("[Steve] view \"Deposit\" 27"));
		assertTrue(run("/bettereconomy deposit").contains("[console] Console cannot open GUIs.. Try /bettereconomy deposit <player>"));
		assertTrue(run("/bettereconomy deposit Steve").contains("[Steve] view \"Deposit\" 27"));
	}

	@Test
	void withdrawOpensTheWithdrawScreen() throws Exception {
		start();
		String out = run("Steve money 5", "Steve /bettereconomy withdraw");
		assertTrue(out.contains("[Steve] sound BLOCK_CHEST_OPEN\n[Steve] view \"Withdraw\" 27"));
		// With a balance of $5 and nothing selected, every count is 0 and the gold ingot offers
		// "Withdraw $0.0".
		assertTrue(out.contains("  10: GOLD_NUGGET x1 \"Coin\" [Value: $1.0 |   | Current amount: 0 | Total value: $0.0"));
		assertTrue(out.contains("  22: GOLD_INGOT x1 \"Withdraw $0.0\" [Balance: $5.0 | Click to withdraw.]"));
		assertTrue(run("/bettereconomy withdraw").contains("[console] Console cannot open GUIs.. Try /bettereconomy withdraw <player>"));
		assertTrue(run("/bettereconomy withdraw Steve").contains("[Steve] view \"Withdraw\" 27"));
	}

	@Test
	void reloadRereadsAllThreeFiles() throws Exception {
		start();
		set("config.yml", "Messages.Withdraw.Title", "&2Cash out");
		set("config.yml", "Drops.Entities.Enabled", true);
		set("money.yml", "Money.coin.Value", 2);
		set("drops.yml", "Entities.SKELETON.common.Money", "sack");
		// Edits to all three files land on disk while the plugin runs; reload must pick up each
		// one without a restart.
		assertTrue(run("Steve op", "Steve /bettereconomy reload").contains("[Steve] BetterEconomy reloaded."));
		String out = run("Steve /bettereconomy withdraw");
		assertTrue(out.contains("view \"Cash out\" 27") && out.contains("10: GOLD_NUGGET x1 \"Coin\" [Value: $2.0"));
		// The skeleton's common drop was switched to the sack in drops.yml, so the head shows that
		// this file was reread too.
		assertTrue(run("kill SKELETON").contains("[SKELETON] drops: PLAYER_HEAD x1 \"Money sack\""));
	}

	@Test
	void tabCompletesSubcommandsAndPlayers() throws Exception {
		start();
		// A player who is not op is offered only main.
		assertTrue(run("Steve tab /bettereconomy ").contains("[Steve] tab: main\n"));
		assertTrue(run("Steve op", "Alex join", "Steve tab /beconomy ").contains("[Steve] tab: main, deposit, withdraw, reload\n"));
		// The last argument "al" matches Alex ignoring case.
		assertTrue(run("Steve tab /bettereconomy main al").contains("[Steve] tab: Alex\n"));
	}

	@Test
	void mainMenuButtonsOpenDepositAndWithdraw() throws Exception {
		start();
		// Each menu button closes the menu before opening its screen.
		assertTrue(run("Steve /bettereconomy main", "Steve click 11").contains("[Steve] closed\n[Steve] view \"Deposit\" 27"));
		assertTrue(run("Steve /bettereconomy main", "Steve click 15").contains("[Steve] closed\n[Steve] view \"Withdraw\" 27"));
	}

	@Test
	void withdrawClicksChangeCountsLoreAndGoldItem() throws Exception {
		start();
		run("Steve money 50", "Steve /bettereconomy withdraw");
		// Two left clicks and one right click leave the coin at 1; the shift and middle clicks
		// leave the note at 32 and the sack at 0.
		String out = run("Steve click 10", "Steve click 10", "Steve click 10 RIGHT", "Steve click 12 SHIFT_LEFT", "Steve click 12 MIDDLE",
				"Steve click 14 SHIFT_LEFT", "Steve click 14 SHIFT_RIGHT", "Steve view");
		assertTrue(out.contains("  10: GOLD_NUGGET x1 \"Coin\" [Value: $1.0 |   | Current amount: 1 | Total value: $1.0"));
		assertTrue(out.contains("  12: PAPER x32 \"Bank note\" [Value: $10.0 |   | Current amount: 32 | Total value: $320.0"));
		assertTrue(out.contains("  14: PLAYER_HEAD x1 \"Money sack\" [Value: $100.0 |   | Current amount: 0 | Total value: $0.0"));
		// The selection costs 1 × $1 + 32 × $10 = $321, above the $50 balance, so the ingot shows
		// the refusal instead of a withdraw button.
		assertTrue(out.contains("  22: GOLD_INGOT x1 \"Not enough money ($321.0)\" [Balance: $50.0]"));
		// Dropping the notes back to 0 leaves only the coin, $1, which the balance covers.
		assertTrue(run("Steve click 12 SHIFT_RIGHT", "Steve view").contains("  22: GOLD_INGOT x1 \"Withdraw $1.0\" [Balance: $50.0 | Click to withdraw.]"));
	}

	@Test
	void withdrawHandsOutMoneyAndResetsTheSelection() throws Exception {
		start();
		run("Steve money 500", "Steve /bettereconomy withdraw");
		assertTrue(run("Steve click 22").contains("[Steve] Select some money to withdraw first."));
		// A shift-left on the sack selects more than the $500 balance can pay for.
		assertTrue(run("Steve click 14 SHIFT_LEFT", "Steve click 22").contains("[Steve] You don't have enough money."));
		String out = run("Steve click 14 SHIFT_RIGHT", "Steve click 12", "Steve click 12", "Steve click 22", "Steve inv", "Steve view");
		assertTrue(out.contains("[Steve] You withdrew $20.0.\n[Steve] sound ENTITY_EXPERIENCE_ORB_PICKUP"));
		// Two notes at $10 take $20, so 500 - 20 = 480, and the notes carry the money tag with
		// their value.
		assertTrue(out.contains("[Steve] inventory, balance 480.0\n  0: PAPER x2 \"Bank note\" [Worth $10.0] {bettereconomy-money=10.0"));
		// A successful withdraw resets every count, so the button returns to $0.0.
		assertTrue(out.contains("  22: GOLD_INGOT x1 \"Withdraw $0.0\""));
		out = run("Steve give COBBLESTONE 2304", "Steve click 10", "Steve click 22");
		// 2304 cobblestone is 36 stacks of 64, enough to fill every free slot, so the coin is
		// dropped in the world.
		assertTrue(out.contains("[Steve] You withdrew $1.0; what didn't fit in your inventory was dropped.\n[world] drop GOLD_NUGGET x1 \"Coin\""));
	}

	@Test
	void depositMovesMoneyBothWaysAndDepositsTheTotal() throws Exception {
		start();
		// Withdrawing two notes and one coin takes $21 of the $100, leaving $79, and a diamond is
		// added as an item that is not money.
		run("Steve money 100", "Steve /bettereconomy withdraw", "Steve click 12", "Steve click 12", "Steve click 10", "Steve click 22", "Steve close", "Steve give DIAMOND");
		run("Steve /bettereconomy deposit");
		// Raw slots from 27 up address the player's inventory below the 27-slot screen, so 27, 28
		// and 29 are its slots 0, 1 and 2; the diamond at 29 is not taken.
		assertTrue(run("Steve click 29", "Steve view").contains("  22: GOLD_BLOCK x1 \"Deposit $0.0\""));
		String out = run("Steve click 27", "Steve click 28", "Steve view");
		assertTrue(out.contains("  10: PAPER x2") && out.contains("  11: GOLD_NUGGET x1") && out.contains("  22: GOLD_BLOCK x1 \"Deposit $21.0\""));
		// Clicking the coin inside the screen moves it back, so the total drops from $21 to $20.
		assertTrue(run("Steve click 11", "Steve view").contains("  22: GOLD_BLOCK x1 \"Deposit $20.0\""));
		out = run("Steve click 22", "Steve inv");
		// The deposit closes the screen and 79 + 20 = 99; the returned coin sits again in slot 0.
		assertTrue(out.startsWith("[Steve] You deposited $20.0.\n[Steve] closed\n[Steve] inventory, balance 99.0\n  0: GOLD_NUGGET x1 \"Coin\""));
		assertTrue(out.contains("  2: DIAMOND x1"));
	}

	@Test
	void closingTheDepositScreenDepositsWhatLiesInIt() throws Exception {
		start();
		run("Steve money 30", "Steve /bettereconomy withdraw", "Steve click 12", "Steve click 22", "Steve close");
		String out = run("Steve /bettereconomy deposit", "Steve click 27", "Steve close", "Steve inv");
		// Closing with the note still inside deposits it, restoring 20 + 10 = 30.
		assertTrue(out.endsWith("[Steve] You deposited $10.0.\n[Steve] closed\n[Steve] inventory, balance 30.0\n"));
	}

	@Test
	void usingMoneyShowsItsValueAndRefusesForeignMoney() throws Exception {
		start();
		// A note and two coins spend the whole $12, so slot 0 holds the note and slot 1 the two
		// coins.
		run("Steve money 12", "Steve /bettereconomy withdraw", "Steve click 12", "Steve click 10", "Steve click 10", "Steve click 22", "Steve close");
		assertEquals("[Steve] This money is worth $10.0.\n[Steve] sound BLOCK_STONE_BUTTON_CLICK_ON\n[Steve] cancelled\n", run("Steve use 0"));
		assertTrue(run("Steve use 1").startsWith("[Steve] This money is worth $1.0 each, $2.0 for 2."));
		NBTItem foreign = new NBTItem(new ItemStack(Material.PAPER));
		foreign.setDouble(NbtTag.MONEY, 5.0);
		// Copied before the UUID is set, so this item carries a money value but no server UUID.
		NBTItem untagged = new NBTItem(foreign.getItem());
		foreign.setString(NbtTag.MONEY_UUID, "another-server");
		Bukkit.getPlayer("Steve").getInventory().setItem(2, foreign.getItem());
		Bukkit.getPlayer("Steve").getInventory().setItem(3, untagged.getItem());
		assertTrue(run("Steve use 2").contains("[Steve] This money belongs to another server.\n[Steve] sound ENTITY_ITEM_BREAK\n[Steve] cancelled"));
		assertTrue(run("Steve use 3").contains("[Steve] This money has no server UUID: it is not valid.\n[Steve] sound BLOCK_ANVIL_LAND\n[Steve] cancelled"));

		set("config.yml", "Options.Money.Prevent-interaction", false);
		set("money.yml", "Money.sack.Material", "GOLD_BLOCK");
		assertTrue(run("Steve op", "Steve /bettereconomy reload").contains("Enabling money protection. Players won't be able to place money blocks."));
		// Slot 4 is the first free slot after the note, the coins and the two tagged papers, so
		// the sack lands there.
		run("Steve /bettereconomy withdraw", "Steve click 14", "Steve money 100", "Steve click 22", "Steve close");
		// The sack is now a gold block, and placing it is cancelled by the protection logged on
		// reload.
		assertTrue(run("Steve use 4").contains("[Steve] cancelled"));
	}

	@Test
	void mobsDropConfiguredMoney() throws Exception {
		set("config.yml", "Drops.Entities.Enabled", true);
		start();
		// The counts come from the bundled drops.yml, read because entity drops were enabled
		// before start.
		assertTrue(output.toString().contains("Loaded 2 money items for drops!") && output.toString().contains("Loaded 2 entities for drops!"));
		assertTrue(run("kill SKELETON").contains("[SKELETON] drops: GOLD_NUGGET x1 \"Coin\" [Worth $1.0] {bettereconomy-money=1.0"));
		// The meta argument sets the mob up so that its drop is the sack.
		assertTrue(run("kill ZOMBIE Steve meta boss").contains("[ZOMBIE] drops: PLAYER_HEAD x1 \"Money sack\""));
		set("config.yml", "Drops.Entities.Drop-item", true);
		run("Steve op", "Steve /bettereconomy reload");
		String out = run("kill SKELETON");
		// With Drop-item on, the coin is spawned in the world and the mob's own drop list stays
		// empty.
		assertTrue(out.contains("[world] drop GOLD_NUGGET x1 \"Coin\"") && out.contains("[SKELETON] drops: none"));
	}

	@Test
	void apiTellsAndCreatesMoney() throws Exception {
		start();
		ItemStack note = BetterEconomyAPI.createMoneyItem(Material.PAPER, "&aNote", List.of("&7Worth {VALUE}"), 10.0, 2);
		assertTrue(BetterEconomyAPI.isMoneyItem(note));
		assertEquals(10.0, BetterEconomyAPI.getMoneyValue(note));
		assertTrue(note.toString().startsWith("PAPER x2 \"§aNote\" [§7Worth 10.0]"));
		ItemStack head = BetterEconomyAPI.createMoneyItem("dGV4dHVyZQ==", "&6Sack", List.of("&7Worth {VALUE}"), 0);
		assertTrue(head.toString().startsWith("PLAYER_HEAD x1 \"§6Sack\" [§7Worth 0.001]") && head.toString().contains("Value=dGV4dHVyZQ=="));
		// A value of 0 is stored and shown as 0.001.
		assertEquals(0.001, BetterEconomyAPI.getMoneyValue(head));
		assertFalse(BetterEconomyAPI.isMoneyItem(new ItemStack(Material.PAPER)));
		// A null item gives -1 rather than an exception.
		assertEquals(-1, BetterEconomyAPI.getMoneyValue(null));
	}

	/**
	 * A second listener that records each money event and, when cancel is set, cancels the
	 * withdraw one.
	 */
	public static class Spy implements Listener {
		final List<String> heard = new ArrayList<>();
		boolean cancel;

		@EventHandler
		public void onWithdraw(MoneyWithdrawEvent e) {
			heard.add(e.getPlayer().getName() + " withdrew " + e.getWithdrewMoney());
			e.setCancelled(cancel);
		}

		@EventHandler
		public void onDeposit(MoneyDepositEvent e) {
			heard.add(e.getPlayer().getName() + " deposited " + e.getDepositedMoney());
		}
	}

	@Test
	void anotherPluginHearsAndCancelsMoneyEvents() throws Exception {
		BetterEconomy plugin = start();
		Spy spy = new Spy();
		Bukkit.getPluginManager().registerEvents(spy, plugin);
		run("Steve money 10", "Steve /bettereconomy withdraw", "Steve click 12", "Steve click 22", "Steve close");
		run("Steve /bettereconomy deposit", "Steve click 27", "Steve click 22");
		assertEquals(List.of("Steve withdrew 10.0", "Steve deposited 10.0"), spy.heard);
		spy.cancel = true;
		String out = run("Steve /bettereconomy withdraw", "Steve click 12", "Steve click 22", "Steve inv");
		assertFalse(out.contains("You withdrew"));
		// The cancelled withdraw leaves the balance at 10 and hands out no tagged money item.
		assertTrue(out.contains("[Steve] inventory, balance 10.0\n") && !out.contains("bettereconomy-money"));
	}

	@Test
	void updateCheckLogsANewerVersionAndTellsJoiningAdmins() throws Exception {
		Files.writeString(new File(folder, "version.txt").toPath(), "9.9\n");
		start();
		// The check runs off the main thread, so the test waits for the log line instead of
		// reading output at once.
		assertTrue(await("New version available").contains("[BetterEconomy] New version available: 9.9 (current version: 1.0)"));
		String out = run("Alex op", "Alex join", "Bob join");
		assertTrue(out.contains("[Alex] A new version of BetterEconomy is available."));
		// Bob is not op and no permission is configured, so he is told nothing.
		assertFalse(out.contains("[Bob]"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void metricsRegistersItsCharts() throws Exception {
		start();
		// The first scheduled task's runnable holds the Metrics instance in a captured field,
		// found by type.
		Runnable minuteLater = (Runnable) field(((List<Object>) field(Bukkit.getScheduler(), "tasks")).get(0), "runnable");
		Metrics metrics = (Metrics) Arrays.stream(minuteLater.getClass().getDeclaredFields()).map(f -> field(minuteLater, f.getName()))
				.filter(Metrics.class::isInstance).findFirst().get();
		Collection<Object> charts = (Collection<Object>) field(field(metrics, "metricsBase"), "customCharts");
		// Four charts exist before the delayed task runs; the live collection is read again after
		// the ticks.
		assertEquals(4, charts.size());
		// 20 ticks a second for 60 seconds runs the task scheduled a minute later, which adds a
		// fifth chart.
		for(int i = 0; i < 20 * 60; i++) ((Scheduler) Bukkit.getScheduler()).tick();
		assertEquals("[nbtapi_hooked, placeholderapi_hooked, plugins_from_exampleauthor, protocollib_hooked, server_type]",
				charts.stream().map(chart -> field(chart, "chartId")).sorted().collect(Collectors.toList()).toString());
		String data = charts.stream().map(chart -> String.valueOf(((org.bstats.charts.CustomChart) chart).getRequestJsonObject((m, e) -> {}, false))).sorted().collect(Collectors.joining());
		assertTrue(data.contains("\"server_type\",\"data\":{\"value\":\"Spigot\"") && data.contains("\"nbtapi_hooked\",\"data\":{\"value\":\"Yes\"")
				&& data.contains("\"protocollib_hooked\",\"data\":{\"value\":\"No\""));
	}

	/**
	 * A field of the object or of a superclass, by name.
	 */
	static Object field(Object target, String name) {
		// getDeclaredField sees only fields declared on one class, so the search climbs each
		// superclass until a match.
		for(Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch(NoSuchFieldException e) {
				continue;
			} catch(IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// No class up the chain declares the name.
		throw new IllegalArgumentException(name);
	}
}
