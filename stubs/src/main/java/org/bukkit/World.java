/* Stand-in for Bukkit's World: items dropped in it are written to the server's output. */
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
	public void dropItemNaturally(Location location, ItemStack item) {
		Bukkit.getServer().print("world", "drop " + item);
	}
}
