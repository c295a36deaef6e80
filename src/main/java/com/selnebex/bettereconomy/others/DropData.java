/*
 * Describes one possible money drop: the money identifier, the item to drop, a percent chance,
 * whether a killer is needed, and an optional metadata string. isSelected rolls the chance again
 * on each call, while isSecure flags drops whose chance always passes.
 */
package com.selnebex.bettereconomy.others;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.inventory.ItemStack;

public class DropData {
	private String metadata;
	private String moneyIdentifier;
	private int chances;
	private ItemStack itemStack;
	private boolean secure;
	private boolean requireKiller;

	public DropData(String metadata, String moneyIdentifier, ItemStack itemStack, int chances, boolean requireKiller) {
		this.metadata = metadata;
		this.moneyIdentifier = moneyIdentifier;
		this.itemStack = itemStack;
		this.chances = chances;
		this.requireKiller = requireKiller;
		// secure is fixed here from chances. Since nextInt(100) never goes above 99, any value of
		// 100 or more, such as 150, passes every roll. A value of 0 or below never passes.
		secure = chances >= 100;
	}

	public DropData(String moneyIdentifier, ItemStack itemStack, int chances, boolean requireKiller) {
		this.requireKiller = requireKiller;
		// A null metadata makes requiresMetadata return false for drops built with this
		// constructor.
		this.metadata = null;
		this.moneyIdentifier = moneyIdentifier;
		this.itemStack = itemStack;
		this.chances = chances;
		secure = chances >= 100;
	}

	public boolean isSecure() {
		return secure;
	}

	public boolean requiresKiller() {
		return requireKiller;
	}

	public boolean requiresMetadata() {
		return metadata != null;
	}

	public String getMetadata() {
		return metadata;
	}

	public String getMoneyIdentifier() {
		return moneyIdentifier;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	public int getChances() {
		return chances;
	}

	/**
	 * Chances is a percentage: nextInt(100) gives 0..99, so chances 1 passes on 1 of 100 rolls and
	 * chances 50 on 50 of 100.
	 */
	public boolean isSelected() {
		return ThreadLocalRandom.current().nextInt(100) < chances;
	}
}
