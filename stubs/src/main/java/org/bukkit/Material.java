/* Stand-in for Bukkit's Material: the materials of a 1.16 server that the plugin and its files name. */
package org.bukkit;

public enum Material {
	/**
	 * AIR is not a block here, while Bukkit's Material.AIR.isBlock() gives true.
	 */
	AIR, COBBLESTONE(true), DIAMOND, GOLD_BLOCK(true), GOLD_INGOT, GOLD_NUGGET,
	PAPER, PLAYER_HEAD(true), BLACK_STAINED_GLASS_PANE(true), BLUE_STAINED_GLASS_PANE(true),
	BROWN_STAINED_GLASS_PANE(true), CYAN_STAINED_GLASS_PANE(true), GRAY_STAINED_GLASS_PANE(true),
	GREEN_STAINED_GLASS_PANE(true), LIGHT_BLUE_STAINED_GLASS_PANE(true), LIGHT_GRAY_STAINED_GLASS_PANE(true),
	LIME_STAINED_GLASS_PANE(true), MAGENTA_STAINED_GLASS_PANE(true), ORANGE_STAINED_GLASS_PANE(true),
	PINK_STAINED_GLASS_PANE(true), PURPLE_STAINED_GLASS_PANE(true), RED_STAINED_GLASS_PANE(true),
	WHITE_STAINED_GLASS_PANE(true), YELLOW_STAINED_GLASS_PANE(true);

	private final boolean block;

	Material() { this(false); }
	Material(boolean block) { this.block = block; }

	public boolean isBlock() { return block; }
}
