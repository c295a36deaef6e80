/*
 * Drives the plugin on a simulated server to check its config limits and fallbacks, permission and
 * target rules, money identity, drop rules and update check. Most tests write settings with set,
 * then call start, then feed player actions through run and match the printed lines. Each set must
 * come before the start or reload it is meant to affect. The log read from output holds what the
 * plugin printed while starting, including its warnings. dropChanceIsAPercentage instead samples
 * DropData directly, with no server.
 */
package com.selnebex.bettereconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.bettereconomy.api.BetterEconomyAPI;
import com.selnebex.bettereconomy.others.DropData;
import com.selnebex.bettereconomy.others.NbtTag;

import de.tr7zw.nbtapi.NBTItem;

import java.io.File;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
class RulesTest extends PluginTest {

	@Test
	void withoutAnEconomyThePluginDisablesItself() throws Exception {
		// Vault is disabled before start, so the plugin finds no economy to hook.
		console();
		Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("Vault"));
		assertFalse(start().isEnabled());
		assertTrue(output.toString().contains("Vault couldn't be hooked correctly. Disabling plugin.."));
		// With the plugin disabled, /bettereconomy reaches no command and the server answers with
		// its unknown-command message.
		assertTrue(run("Steve /bettereconomy").contains("[Steve] Unknown command."));
	}

	@Test
	void rowsAndSlotsAreClampedIntoTheScreens() throws Exception {
		set("config.yml", "Options.Main.Rows", 8);
		set("config.yml", "Items.Main-gui.Deposit-gold.Slot", 99);
		set("config.yml", "Items.Main-gui.Withdraw-gold.Slot", -3);
		set("config.yml", "Options.Withdraw.Rows", 0);
		set("config.yml", "Items.Deposit-gui.Deposit-gold.Slot", 40);
		// Main rows 8 gives a 54-slot screen (6 rows), with slot 99 landing on 53 and -3 on 0.
		// Withdraw rows 0 gives 9 slots, which leaves the coin's slot 10 outside them, hence the
		// warning. Deposit slot 40 in 27 slots lands on 26.
		start();
		assertTrue(output.toString().contains("Slot for money 'coin' is out of inventory bounds. Skipping.."));
		String out = run("Steve /bettereconomy main");
		assertTrue(out.contains("view \"BetterEconomy\" 54") && out.contains("  0: GOLD_INGOT x1 \"Withdraw\"") && out.contains("  53: GOLD_BLOCK x1 \"Deposit\""));
		assertTrue(run("Steve click 0").contains("view \"Withdraw\" 9\n  0: BLACK_STAINED_GLASS_PANE"));
		// The withdraw button sits in the last of the 9 slots.
		assertTrue(run("Steve view").contains("  8: GOLD_INGOT x1 \"Withdraw $0.0\""));
		assertTrue(run("Steve /bettereconomy deposit").contains("  26: GOLD_BLOCK x1 \"Deposit $0.0\""));
	}

	@Test
	void invalidMoneyEntriesAreSkippedOrFallBack() throws Exception {
		set("money.yml", "Money.zero.Value", 0);
		set("money.yml", "Money.zero.Slot", 1);
		set("money.yml", "Money.twin.Value", 5);
		set("money.yml", "Money.twin.Slot", 10);
		set("money.yml", "Money.odd.Value", 3);
		set("money.yml", "Money.odd.Slot", 16);
		set("money.yml", "Money.odd.Material", "NOT_A_MATERIAL");
		// zero is skipped for its value of 0 and twin for reusing the coin's slot 10, while odd
		// keeps its slot but uses the default material.
		start();
		String log = output.toString();
		assertTrue(log.contains("Value for money 'zero' is less equal than zero. Skipping..") && log.contains("Slot for money 'twin' is already used by other money. Skipping..")
				&& log.contains("Material for money 'odd' is not valid. Using default material and ignoring custom model data.."));
		String out = run("Steve /bettereconomy withdraw");
		// Slot 1 shows only filler, so zero was skipped; slot 10 still holds the coin rather than
		// twin; odd at 16 shows as GOLD_INGOT.
		assertTrue(out.contains("  1: BLACK_STAINED_GLASS_PANE") && out.contains("  10: GOLD_NUGGET x1 \"Coin\"") && out.contains("  16: GOLD_INGOT x1 \"Unknown gold\""));
	}

	@Test
	void permissionsAndTargetsDecideWhoGetsWhichScreen() throws Exception {
		set("config.yml", "Permissions.Main-menu", "be.main");
		set("config.yml", "Permissions.Withdraw", "be.withdraw");
		set("config.yml", "Permissions.Deposit-command", "be.deposit");
		start();
		assertTrue(run("Steve /bettereconomy main").contains("[Steve] You don't have permission to open main menu."));
		assertTrue(run("Steve /bettereconomy deposit").contains("[Steve] You don't have permission to open deposit gui with command."));
		// With only be.main granted, the main menu opens, but its withdraw button at slot 15 is
		// refused with the anvil sound.
		String out = run("Steve perm be.main", "Steve /bettereconomy main", "Steve click 15");
		assertTrue(out.endsWith("[Steve] You don't have permission to open withdraw gui.\n[Steve] sound BLOCK_ANVIL_LAND\n"));
		// Only the deposit command is guarded, so the deposit button at slot 11 still opens its
		// screen.
		assertTrue(run("Steve click 11").contains("[Steve] view \"Deposit\" 27"));
		// Without op, the target name is ignored: Steve gets the screen himself and nothing is
		// printed for Alex.
		out = run("Alex join", "Steve /bettereconomy withdraw Alex");
		assertTrue(out.contains("[Steve] view \"Withdraw\" 27") && !out.contains("[Alex]"));
		assertTrue(run("Steve /bettereconomy reload").contains("[Steve] /bettereconomy main - open the main menu"));
		// Once Steve is op, a target must be online. 'al' still finds Alex because
		// Server.getPlayer returns the first name starting with the given text, ignoring case.
		assertTrue(run("Steve op", "Steve /bettereconomy main Nobody").contains("[Steve] That player is not online."));
		assertTrue(run("Steve /bettereconomy withdraw al").contains("[Steve] Withdraw screen opened for Alex.\n[Alex] sound BLOCK_CHEST_OPEN\n[Alex] view \"Withdraw\" 27"));
	}

	@Test
	void withdrawCountsStayBetweenZeroAndSixtyFour() throws Exception {
		start();
		run("Steve /bettereconomy withdraw");
		// Each of these three clicks is refused at the starting count, playing the click-off
		// sound.
		assertEquals("[Steve] sound BLOCK_STONE_BUTTON_CLICK_OFF\n".repeat(3), run("Steve click 10 RIGHT", "Steve click 10 SHIFT_RIGHT", "Steve click 10 MIDDLE"));
		// Shift-left fills the stack to 64, after which left and shift-left are both refused.
		run("Steve click 10 SHIFT_LEFT");
		assertEquals("[Steve] sound BLOCK_STONE_BUTTON_CLICK_OFF\n".repeat(2), run("Steve click 10", "Steve click 10 SHIFT_LEFT"));
		assertTrue(run("Steve view").contains("  10: GOLD_NUGGET x64 \"Coin\" [Value: $1.0 |   | Current amount: 64 |"));
		// After the count moves down and then up again, a middle click is still refused.
		run("Steve click 10 SHIFT_RIGHT", "Steve click 10");
		assertEquals("[Steve] sound BLOCK_STONE_BUTTON_CLICK_OFF\n", run("Steve click 10 MIDDLE"));
	}

	@Test
	void moneyOfAnotherServerIsRefusedUnlessUuidsAreIgnored() throws Exception {
		start();
		// A 10.0 note has its money UUID tag rewritten, so it no longer matches this server: it is
		// not money and its value reads -1.
		ItemStack note = BetterEconomyAPI.createMoneyItem(Material.PAPER, "&aNote", List.of(), 10.0);
		NBTItem foreign = new NBTItem(note);
		foreign.setString(NbtTag.MONEY_UUID, "another-server");
		assertFalse(BetterEconomyAPI.isMoneyItem(foreign.getItem()));
		assertEquals(-1, BetterEconomyAPI.getMoneyValue(foreign.getItem()));
		run("Steve join");
		Bukkit.getPlayer("Steve").getInventory().addItem(foreign.getItem());
		// Clicking raw slot 27, the first slot below the 27-slot deposit screen, leaves no PAPER
		// in the screen, so the note was refused.
		assertFalse(run("Steve /bettereconomy deposit", "Steve click 27", "Steve view").contains("  10: PAPER"));
		set("config.yml", "Options.Money.Ignore-money-uuid", true);
		// With Ignore-money-uuid on after a reload, the same note reads as money worth $10.0 and
		// can be deposited.
		run("Steve close", "Steve op", "Steve /bettereconomy reload");
		assertTrue(run("Steve use 0").contains("[Steve] This money is worth $10.0."));
		assertTrue(run("Steve /bettereconomy deposit", "Steve click 27", "Steve close").contains("[Steve] You deposited $10.0."));
	}

	@Test
	void dropsFollowKillerAndMetadataRules() throws Exception {
		set("config.yml", "Drops.Entities.Enabled", true);
		set("drops.yml", "Entities.ZOMBIE.common.Chance", 100);
		set("drops.yml", "Entities.SKELETON.ghost.Money", "ghost");
		set("drops.yml", "Entities.SKELETON.ghost.Chance", 100);
		set("drops.yml", "Entities.SKELETON.never.Money", "coin");
		set("drops.yml", "Entities.SKELETON.never.Chance", 0);
		set("drops.yml", "Entities.DRAGON.common.Money", "coin");
		start();
		String log = output.toString();
		// ghost names no defined money, never has chance 0, and DRAGON is not among the EntityType
		// constants; each is logged and skipped.
		assertTrue(log.contains("Money identifier for 'SKELETON.ghost' is not valid. Skipping..") && log.contains("Chances for 'SKELETON.never' is lower or equal than zero. Skipping..")
				&& log.contains("Entity type 'DRAGON' doesn't exist or is not valid for this version. Skipping.."));
		// A zombie drops money only when a player killed it. With boss metadata the drop is the
		// money sack instead, and that still needs a killer. COW has no entries.
		assertTrue(run("kill ZOMBIE").contains("[ZOMBIE] drops: none"));
		assertTrue(run("kill ZOMBIE Steve").contains("[ZOMBIE] drops: GOLD_NUGGET x1 \"Coin\""));
		assertTrue(run("kill ZOMBIE Steve meta boss").contains("[ZOMBIE] drops: PLAYER_HEAD x1 \"Money sack\""));
		assertTrue(run("kill ZOMBIE meta boss").contains("[ZOMBIE] drops: none"));
		assertTrue(run("kill COW Steve").contains("[COW] drops: none"));

		set("drops.yml", "Money", null);
		// Removing the Money section empties the money list, so the reload turns drops off and
		// nothing drops afterwards.
		assertTrue(run("Steve op", "Steve /bettereconomy reload").contains("Drops was enabled but money list or entity list was empty. Disabling.."));
		assertTrue(run("kill SKELETON Steve").contains("[SKELETON] drops: none"));
	}

	@Test
	void dropChanceIsAPercentage() {
		DropData once = new DropData("coin", new ItemStack(Material.GOLD_NUGGET), 1, false);
		DropData half = new DropData("coin", new ItemStack(Material.GOLD_NUGGET), 50, false);
		// Chance 1 over 100000 tries expects about 1000 hits with a standard deviation near 31, so
		// 700 to 1300 spans about ±9.5 deviations. Chance 50 expects 50000 with a deviation near
		// 158, so ±1000 is about ±6.
		long onces = IntStream.range(0, 100000).filter(i -> once.isSelected()).count();
		long halves = IntStream.range(0, 100000).filter(i -> half.isSelected()).count();
		assertTrue(onces > 700 && onces < 1300, "Chance 1 dropped " + onces + " times in 100000");
		assertTrue(halves > 49000 && halves < 51000, "Chance 50 dropped " + halves + " times in 100000");
	}

	@Test
	void unknownColoursAndSoundsFallBack() throws Exception {
		set("config.yml", "Options.Main.Fill-empty.Color", "purplish");
		set("config.yml", "Options.Deposit.Fill-empty.Color", "red");
		set("config.yml", "Options.Main.Sounds.Open", "block_chest_open");
		set("config.yml", "Options.Withdraw.Sounds.Open", "NO_SUCH_SOUND");
		// purplish names no colour, so the main screen falls back to black panes, while lowercase
		// block_chest_open still resolves to a sound. NO_SUCH_SOUND plays nothing, so the withdraw
		// output starts with the open screen closing.
		start();
		assertTrue(run("Steve /bettereconomy main").startsWith("[Steve] sound BLOCK_CHEST_OPEN\n[Steve] view \"BetterEconomy\" 27\n  0: BLACK_STAINED_GLASS_PANE"));
		assertTrue(run("Steve click 11").contains("  0: RED_STAINED_GLASS_PANE"));
		assertTrue(run("Steve /bettereconomy withdraw").startsWith("[Steve] closed\n[Steve] view \"Withdraw\" 27"));
	}

	@Test
	void aFailedUpdateCheckLogsOneLine() throws Exception {
		// The update check is expected to fail once version.txt is deleted. The message must be
		// logged exactly once, so splitting the log on it gives two parts.
		new File(folder, "version.txt").delete();
		start();
		String log = await("Couldn't check for updates");
		assertEquals(2, log.split("Couldn't check for updates").length);
		// An op who joins after the failed check is sent no message.
		assertFalse(run("Alex op", "Alex join").contains("[Alex]"));
	}
}
