/*
 * Bukkit player event that carries the amount a player deposited; it cannot be cancelled, and
 * getHandlers and getHandlerList return one shared static handler list, as Bukkit's event
 * registration requires.
 */
package com.selnebex.bettereconomy.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class MoneyDepositEvent extends PlayerEvent {
		
		private static final HandlerList HANDLERS_LIST = new HandlerList();
		private double depositedMoney;
		
		public MoneyDepositEvent(Player who, double depositedMoney) {
			super(who);
			this.depositedMoney = depositedMoney;
		}
		
		public double getDepositedMoney() {
			return depositedMoney;
		}
		
		@Override
		public HandlerList getHandlers() {
			return HANDLERS_LIST;
		}
		
		public static HandlerList getHandlerList() {
			return HANDLERS_LIST;
		}
		
}
