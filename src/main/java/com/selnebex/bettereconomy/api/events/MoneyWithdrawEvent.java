/*
 * Cancellable Bukkit player event that carries the amount a player withdrew; listeners read the
 * amount and may set the cancelled flag, and both handler accessors return one shared static list.
 */
package com.selnebex.bettereconomy.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class MoneyWithdrawEvent extends PlayerEvent implements Cancellable {
		
		private static final HandlerList HANDLERS_LIST = new HandlerList();
		private double withdrewMoney;
		/**
		 * Starts false; only setCancelled changes it.
		 */
		private boolean cancelled = false;
		
		public MoneyWithdrawEvent(Player who, double withdrewMoney) {
			super(who);
			this.withdrewMoney = withdrewMoney;
		}
		
		public double getWithdrewMoney() {
			return withdrewMoney;
		}
		
		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void setCancelled(boolean cancel) {
			this.cancelled = cancel;
		}
		
		@Override
		public HandlerList getHandlers() {
			return HANDLERS_LIST;
		}
		
		public static HandlerList getHandlerList() {
			return HANDLERS_LIST;
		}
		
}
