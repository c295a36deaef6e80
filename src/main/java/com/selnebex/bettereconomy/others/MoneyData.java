/*
 * Holds one money type: its identifier, its value per unit, its menu slot, a display item for
 * menus and the physical money item. buildWithdrawItem makes a menu icon whose lore shows a chosen
 * amount and total. The getMoneyItem methods return clones, so the stored template is never
 * changed.
 */
package com.selnebex.bettereconomy.others;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MoneyData {
	private String moneyIdentifier;
	private double value;
	private int slot;
	private ItemStack itemStack,moneyItem;
	private List<String> withdrawLore;

	public MoneyData(String moneyIdentifier, double value, int slot, ItemStack itemStack, ItemStack moneyItem, List<String> withdrawLore) {
		this.moneyIdentifier = moneyIdentifier;
		this.value = value;
		this.slot = slot;
		this.itemStack = itemStack;
		this.moneyItem = moneyItem;
		this.withdrawLore = withdrawLore;
	}

	public String getMoneyIdentifier() {
		return moneyIdentifier;
	}

	public double getValue() {
		return value;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	public ItemStack buildWithdrawItem(int amount) {
		// The stack size shown is kept between 1 and 64 while the lore keeps the real amount. For
		// example, with amount 100 and value 5.0 the icon shows 64 items and the lore reads AMOUNT
		// 100 and TOTAL_VALUE 500.0. With amount -3 the icon shows 1 and the lore reads 0.
		int displayamount=Math.max(1,Math.min(amount,64));
		amount=Math.max(0, amount);
		ItemStack cloned=itemStack.clone();
		ItemMeta clonedMeta=cloned.getItemMeta();
		// amount was reassigned above, so the lambda needs this effectively final copy.
		int finalAmount=amount;
		clonedMeta.setLore(withdrawLore.stream().map(line->line.replace("{VALUE}",String.valueOf(value))
				.replace("{AMOUNT}",String.valueOf(finalAmount))
				.replace("{TOTAL_VALUE}",String.valueOf(finalAmount*value)))
				.collect(Collectors.toList()));
		cloned.setItemMeta(clonedMeta);
		cloned.setAmount(displayamount);
		return cloned;
	}

	public ItemStack getMoneyItem() {
		return moneyItem.clone();
	}

	public ItemStack getMoneyItem(int amount) {
		// For 1 the clone is returned with the template's own amount left unchanged.
		if(amount==1) return moneyItem.clone();
		ItemStack itemStack=moneyItem.clone();
		itemStack.setAmount(amount);
		return itemStack;
	}
}
