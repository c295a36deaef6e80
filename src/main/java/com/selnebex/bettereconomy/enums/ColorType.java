package com.selnebex.bettereconomy.enums;

/**
 * The dye colours, in the order of their legacy data values (WHITE 0 to BLACK 15).
 */
public enum ColorType {
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

	/**
	 * The colour's data value on legacy stained glass panes.
	 */
	public int getData() {
		return ordinal();
	}

	/**
	 * The colour of that name, in any case, or the fallback for an unknown one.
	 */
	public static ColorType getColor(String name, ColorType fallback) {
		for(ColorType colorType : values()) {
			if(colorType.name().equalsIgnoreCase(name)) {
				return colorType;
			}
		}
		return fallback;
	}
}
