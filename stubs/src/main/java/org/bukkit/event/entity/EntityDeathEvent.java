/* Stand-in for Bukkit's EntityDeathEvent: a mob dies and leaves its drops. */
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final LivingEntity entity;
	/**
	 * Only the drops are kept; Bukkit's event also carries the dropped experience.
	 */
	private final List<ItemStack> drops;

	public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops) {
		this.entity = entity;
		this.drops = drops;
	}

	public LivingEntity getEntity() { return entity; }
	public List<ItemStack> getDrops() { return drops; }

	@Override
	public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
