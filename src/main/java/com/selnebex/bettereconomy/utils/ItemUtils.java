package com.selnebex.bettereconomy.utils;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemUtils {

	/**
	 * Builds a player head that carries the Base64 texture and the owner id, through NBT-API; legacy
	 * servers have no PLAYER_HEAD, only SKULL_ITEM with data 3.
	 */
	public static ItemStack buildHead(String texture, UUID uuid) {
		Material material = LocalUtils.getMaterial("PLAYER_HEAD");
		NBTItem nbtItem = new NBTItem(material != null ? new ItemStack(material) : new ItemStack(Material.valueOf("SKULL_ITEM"), 1, (short) 3));
		NBTCompound skullOwner = nbtItem.addCompound("SkullOwner");
		skullOwner.setUUID("Id", uuid);
		skullOwner.addCompound("Properties").getCompoundList("textures").addCompound().setString("Value", texture);
		return nbtItem.getItem();
	}
}
