/*
 * Stand-in for Bukkit's ItemStack: a material, an amount, a meta and the NBT tags that the NBT-API
 * stand-in reads and writes. clone copies meta and tags; isSimilar compares all but the amount.
 */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private ItemMeta meta = new ItemMeta();
	private Map<String, Object> tags = new LinkedHashMap<>();

	public ItemStack(Material type) { this(type, 1); }

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	/**
	 * The data value is that of legacy servers; the stand-in is a 1.16 server and keeps none.
	 */
	public ItemStack(Material type, int amount, short damage) { this(type, amount); }

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public ItemMeta getItemMeta() { return meta.clone(); }

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
		return true;
	}

	/**
	 * Stand-in: the item's NBT tags, which a server keeps in its own item.
	 */
	public Map<String, Object> getTags() { return tags; }

	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && meta.equals(other.meta) && tags.equals(other.tags);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.meta = meta.clone();
		copy.tags = (Map<String, Object>) deepCopy(tags);
		return copy;
	}

	private static Object deepCopy(Object value) {
		if(value instanceof Map<?, ?> map) {
			Map<Object, Object> copy = new LinkedHashMap<>();
			map.forEach((key, child) -> copy.put(key, deepCopy(child)));
			return copy;
		}
		if(value instanceof List<?> list) {
			List<Object> copy = new ArrayList<>();
			list.forEach(child -> copy.add(deepCopy(child)));
			return copy;
		}
		return value;
	}

	/**
	 * Stand-in: MATERIAL xAMOUNT "name" [lore | lore] {nbt tags}.
	 */
	@Override
	public String toString() {
		return type + " x" + amount + " " + meta + (tags.isEmpty() ? "" : " " + tags);
	}
}
