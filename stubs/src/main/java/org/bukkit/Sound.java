/* Stand-in for Bukkit's Sound: the sounds of a 1.16 server that the plugin plays. */
package org.bukkit;

public enum Sound {
	BLOCK_ANVIL_LAND, BLOCK_CHEST_OPEN, BLOCK_STONE_BUTTON_CLICK_OFF, BLOCK_STONE_BUTTON_CLICK_ON,
	ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_ITEM_BREAK, ENTITY_ITEM_PICKUP
}
