/* Stand-in for Bukkit's EntityType: a few mobs that can die on the stand-in server. */
package org.bukkit.entity;

public enum EntityType {
	COW, SKELETON, ZOMBIE
}
