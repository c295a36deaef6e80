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
		// A chance of 100 or more marks the drop as always selected.
		secure = chances >= 100;
	}

	public DropData(String moneyIdentifier, ItemStack itemStack, int chances, boolean requireKiller) {
		this.requireKiller = requireKiller;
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
	 * nextInt(101) gives 0..100 inclusive, so chances 0 still passes on a roll of 0 (1 in 101),
	 * and chances 50 passes on 51 of 101 rolls.
	 */
	public boolean isSelected() {
		return ThreadLocalRandom.current().nextInt(101) <= chances;
	}
}
