package com.selnebex.bettereconomy.others;

import org.bukkit.Sound;

/**
 * Sounds under their legacy (before 1.9) and current names; each resolves to the one that the
 * running server has.
 */
public enum Sounds {
	PICKUP("ITEM_PICKUP", "ENTITY_ITEM_PICKUP"),
	ANVIL_LAND("ANVIL_LAND", "BLOCK_ANVIL_LAND"),
	CLICK_ON("CLICK", "BLOCK_STONE_BUTTON_CLICK_ON"),
	CLICK_OFF("CLICK", "BLOCK_STONE_BUTTON_CLICK_OFF"),
	ITEM_BREAK("ITEM_BREAK", "ENTITY_ITEM_BREAK"),
	CHEST_OPEN("CHEST_OPEN", "BLOCK_CHEST_OPEN"),
	EXP_ORB("ORB_PICKUP", "ENTITY_EXPERIENCE_ORB_PICKUP");

	private final String[] names;

	Sounds(String... names) {
		this.names = names;
	}

	/**
	 * Null when the server has the sound under none of its names.
	 */
	public Sound getSound() {
		for(String name : names) {
			Sound sound = valueOfSound(name);
			if(sound != null) {
				return sound;
			}
		}
		return null;
	}

	/**
	 * Takes a Sounds name or a Sound name, in any case; null for an unknown one.
	 */
	public static Sound soundValueFrom(String name) {
		for(Sounds sounds : values()) {
			if(sounds.name().equalsIgnoreCase(name)) {
				return sounds.getSound();
			}
		}
		return name == null ? null : valueOfSound(name.toUpperCase());
	}

	private static Sound valueOfSound(String name) {
		try {
			return Sound.valueOf(name);
		} catch(IllegalArgumentException e) {
			return null;
		}
	}
}
