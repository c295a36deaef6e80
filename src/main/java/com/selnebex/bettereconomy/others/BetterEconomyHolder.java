/*
 * Marks an inventory as one of this plugin's menus and carries that menu's state: the viewing
 * player, a numeric menu type, a map of withdraw amounts keyed by string, and a
 * transaction-success flag. getInventory returns null, so the holder only tags the menu and holds
 * state; it does not lead back to the inventory itself.
 */
package com.selnebex.bettereconomy.others;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class BetterEconomyHolder implements InventoryHolder {
    private Player player=null;
    private HashMap<String,Integer> withdrawMap=null;
    private int type;
    private boolean transactionSuccessful = false;

    /**
     * This constructor leaves withdrawMap null and type 0, so resetMap and getWithdrawMap need a
     * holder built with the two-argument constructor.
     */
    public BetterEconomyHolder(Player player) {
        this.player=player;
        this.type=0;
    }

    public BetterEconomyHolder(Player player,int type) {
        this.player=player;
        this.type=type;
        this.withdrawMap=new HashMap<>();
    }

    public Player getPlayer() {
        return player;
    }

    public int getType() {
        return type;
    }

    /**
     * Sets every value to 0 but keeps each key, so the same entries stay in place for the next
     * round of amounts.
     */
    public void resetMap() {
        Iterator<Map.Entry<String,Integer>> iterator=withdrawMap.entrySet().iterator();
        while(iterator.hasNext()) {
            iterator.next().setValue(0);
        }
    }

    /**
     * Returns the live map, so changes made by callers are the ones resetMap later zeroes.
     */
    public HashMap<String,Integer> getWithdrawMap() {
        return withdrawMap;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }

    public boolean isTransactionSuccessful() {
        return transactionSuccessful;
    }

    public void setTransactionSuccessful(boolean transactionSuccessful) {
        this.transactionSuccessful = transactionSuccessful;
    }
}
