package com.selnebex.bettereconomy.api;

import com.selnebex.bettereconomy.BetterEconomy;

import de.tr7zw.nbtapi.NBTItem;
import de.tr7zw.nbtapi.NBTType;

import java.util.List;

import javax.annotation.Nonnull;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Simple API to check and create money items.
 */
public class BetterEconomyAPI {

	/**
	 * Check if an ItemStack is money
	 * @param item an ItemStack
	 * @return if ItemStack specified is money
	 */
	public static boolean isMoneyItem(ItemStack item) {
		// A null stack is never money; returning early keeps NBTItem from being built on null.
		if(item == null) {
			return false;
		}
		NBTItem nbtItem = new NBTItem(item);
		// An item counts as money only if it has the value key and a uuid key whose string equals
		// BetterEconomy.moneyUUID. Items carrying the value key with any other uuid are rejected.
		return nbtItem.hasKey("bettereconomy-money") && nbtItem.hasKey("bettereconomy-money-uuid") && nbtItem.getString("bettereconomy-money-uuid").equals(BetterEconomy.moneyUUID);
	}
	
	/**
	 * Get money value of ItemStack
	 * @param item an ItemStack
	 * @return Double value of ItemStack. -1 if is not money
	 */
	public static double getMoneyValue(ItemStack item) {
		if(item == null) {
			return -1;
		}
		NBTItem nbtItem = new NBTItem(item);
		// These are the same three checks as isMoneyItem. Keep both methods in step, or an item
		// could pass one and fail the other.
		if(nbtItem.hasKey("bettereconomy-money") && nbtItem.hasKey("bettereconomy-money-uuid") && nbtItem.getString("bettereconomy-money-uuid").equals(BetterEconomy.moneyUUID)) {
			// The value tag may be stored as an int or a double, so its type is read before
			// choosing the getter. An int tag of 50 comes back as 50.0.
			return nbtItem.getType("bettereconomy-money") == NBTType.NBTTagInt ? nbtItem.getInteger("bettereconomy-money") : nbtItem.getDouble("bettereconomy-money");
		}
		// -1 is returned both for a null stack and for a stack that is not money.
		return -1;
	}
	
	/**
	 * Create a money item using a Base-64 texture
	 * @param texture a valid Base-64 texture
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull String texture, @Nonnull String displayname, @Nonnull List<String> lore, int value) {
		// Without an amount, the stack size defaults to 1.
		return createMoneyItem(texture, displayname, lore, value, 1);
	}
	
	/**
	 * Create a money item using a Base-64 texture
	 * @param texture a valid Base-64 texture
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull String texture, @Nonnull String displayname, @Nonnull List<String> lore, double value) {
		return createMoneyItem(texture, displayname, lore, value, 1);
	}
	
	/**
	 * Create a money item using a Base-64 texture
	 * @param texture a valid Base-64 texture
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @param amount amount of ItemStack
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull String texture, @Nonnull String displayname, @Nonnull List<String> lore, int value, int amount) {
		// The int and double overloads forward separately, so the value reaches createItemMoney
		// with its type unchanged. getMoneyValue can read back either tag type.
		return BetterEconomy.getInstance().createItemMoney(texture, displayname, lore, value, amount);
	}
	
	/**
	 * Create a money item using a Base-64 texture
	 * @param texture a valid Base-64 texture
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @param amount amount of ItemStack
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull String texture, @Nonnull String displayname, @Nonnull List<String> lore, double value, int amount) {
		return BetterEconomy.getInstance().createItemMoney(texture, displayname, lore, value, amount);
	}
	
	/**
	 * Create a money item using a Material
	 * @param material item material type of money item
	 * @param customModelData model data
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull Material material, int customModelData, @Nonnull String displayname, @Nonnull List<String> lore, int value) {
		// Stack size defaults to 1. The custom model data passes through as given.
		return createMoneyItem(material, customModelData, displayname, lore, value, 1);
	}
	
	/**
	 * Create a money item using a Material
	 * @param material item material type of money item
	 * @param customModelData model data
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull Material material, int customModelData, @Nonnull String displayname, @Nonnull List<String> lore, double value) {
		return createMoneyItem(material, customModelData, displayname, lore, value, 1);
	}
	
	/**
	 * Create a money item using a Material
	 * @param material item material type of money item
	 * @param customModelData model data
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @param amount amount of ItemStack
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull Material material, int customModelData, @Nonnull String displayname, @Nonnull List<String> lore, int value, int amount) {
		return BetterEconomy.getInstance().createItemMoney(material, customModelData, displayname, lore, value, amount);
	}
	
	/**
	 * Create a money item using a Material
	 * @param material item material type of money item
	 * @param customModelData model data
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @param amount amount of ItemStack
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull Material material, int customModelData, @Nonnull String displayname, @Nonnull List<String> lore, double value, int amount) {
		return BetterEconomy.getInstance().createItemMoney(material, customModelData, displayname, lore, value, amount);
	}
	
	/**
	 * Create a money item using a Material
	 * @param material item material type of money item
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull Material material, @Nonnull String displayname, @Nonnull List<String> lore, int value) {
		// Stack size defaults to 1.
		return createMoneyItem(material, displayname, lore, value, 1);
	}
	
	/**
	 * Create a money item using a Material
	 * @param material item material type of money item
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull Material material, @Nonnull String displayname, @Nonnull List<String> lore, double value) {
		return createMoneyItem(material, displayname, lore, value, 1);
	}
	
	/**
	 * Create a money item using a Material
	 * @param material item material type of money item
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @param amount amount of ItemStack
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull Material material, @Nonnull String displayname, @Nonnull List<String> lore, int value, int amount) {
		// With no custom model data given, 0 is passed on.
		return BetterEconomy.getInstance().createItemMoney(material, 0, displayname, lore, value, amount);
	}
	
	/**
	 * Create a money item using a Material
	 * @param material item material type of money item
	 * @param displayname money item display name
	 * @param lore money ItemStack lore
	 * @param value money value
	 * @param amount amount of ItemStack
	 * @return new money ItemStack
	 */
	public static ItemStack createMoneyItem(@Nonnull Material material, @Nonnull String displayname, @Nonnull List<String> lore, double value, int amount) {
		// Same as the int overload: custom model data 0, and the double value is passed on
		// unchanged.
		return BetterEconomy.getInstance().createItemMoney(material, 0, displayname, lore, value, amount);
	}
	
}
