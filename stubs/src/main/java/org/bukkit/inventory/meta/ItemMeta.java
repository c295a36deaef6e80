/* Stand-in for Bukkit's ItemMeta: display name, lore, custom model data and flags. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;

/**
 * This is a plain class built directly, while Bukkit's ItemMeta is an interface; its getters, such
 * as getDisplayName and getLore, are absent here.
 */
public class ItemMeta {
	private String displayName;
	private List<String> lore;
	private Integer customModelData;
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

	public void setDisplayName(String name) { displayName = name; }
	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
	public void setCustomModelData(Integer data) { customModelData = data; }
	public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(Arrays.asList(itemFlags)); }

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.setLore(lore);
		copy.customModelData = customModelData;
		copy.flags = EnumSet.copyOf(flags);
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ItemMeta meta && Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore)
				&& Objects.equals(customModelData, meta.customModelData) && flags.equals(meta.flags);
	}

	@Override
	public int hashCode() { return Objects.hash(displayName, lore, customModelData, flags); }

	/**
	 * Stand-in: "name" [lore | lore].
	 */
	@Override
	public String toString() {
		return "\"" + (displayName == null ? "" : displayName) + "\"" + (lore == null || lore.isEmpty() ? "" : " [" + String.join(" | ", lore) + "]");
	}
}
