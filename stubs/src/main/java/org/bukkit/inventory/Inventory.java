/*
 * Stand-in for Bukkit's Inventory: slots of item stacks, as on a server. setItem stores a copy,
 * getItem returns the stored stack itself and a stack of amount 0 is an empty slot; addItem fills
 * similar stacks up to 64, then empty slots, and returns what is left keyed by argument index.
 */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.function.IntPredicate;

import org.bukkit.Bukkit;

public class Inventory {
	private final InventoryHolder holder;
	private final ItemStack[] items;
	private final String title;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.items = new ItemStack[size];
		this.title = title;
	}

	public InventoryHolder getHolder() { return holder; }
	public int getSize() { return items.length; }
	public String getTitle() { return title; }

	public ItemStack getItem(int slot) {
		ItemStack item = items[slot];
		return item == null || item.getAmount() <= 0 ? null : item;
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null ? null : item.clone();
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for(int i = 0; i < add.length; i++) {
			ItemStack item = add[i];
			while(true) {
				int partial = first(slot -> getItem(slot) != null && getItem(slot).isSimilar(item) && getItem(slot).getAmount() < 64);
				if(partial >= 0) {
					int total = items[partial].getAmount() + item.getAmount();
					items[partial].setAmount(Math.min(64, total));
					if(total <= 64) break;
					item.setAmount(total - 64);
					continue;
				}
				int free = first(slot -> getItem(slot) == null);
				if(free < 0) {
					left.put(i, item);
					break;
				}
				setItem(free, item);
				if(item.getAmount() <= 64) break;
				items[free].setAmount(64);
				item.setAmount(item.getAmount() - 64);
			}
		}
		return left;
	}

	private int first(IntPredicate test) {
		for(int slot = 0; slot < items.length; slot++) {
			if(test.test(slot)) return slot;
		}
		return -1;
	}

	/**
	 * Stand-in: writes a line for each non-empty slot.
	 */
	public void printSlots() {
		for(int slot = 0; slot < items.length; slot++) {
			if(getItem(slot) != null) Bukkit.getServer().println("  " + slot + ": " + items[slot]);
		}
	}
}
