/* Stand-in for Bukkit's LivingEntity: a mob of a type, maybe killed by a player, carrying metadata keys. */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LivingEntity {
	private final EntityType type;
	private final Player killer;
	private final Set<String> metadata;

	public LivingEntity(EntityType type, Player killer, Set<String> metadata) {
		this.type = type;
		this.killer = killer;
		this.metadata = metadata;
	}

	public EntityType getType() { return type; }
	public Player getKiller() { return killer; }
	public boolean hasMetadata(String key) { return metadata.contains(key); }
	public World getWorld() { return Bukkit.getServer().getWorld(); }
	public Location getLocation() { return new Location(); }
}
