/*
 * Handles clicks in any inventory whose holder is a BetterEconomyHolder, cancels the default item
 * move and acts on the holder's type. Type 0 is a menu whose two configured slots open the
 * withdraw or deposit GUI after an optional permission check. Type 1 keeps a per-money count map
 * on the holder that clicks on money slots adjust; its withdraw button totals the map, fires a
 * cancellable MoneyWithdrawEvent, charges the Vault economy and hands out money items. Type 2
 * moves verified money items from the player's inventory into the GUI and back, and its deposit
 * button calls the plugin's addDepositBalance. After each change the matching plugin update method
 * redraws the GUI.
 */
package com.selnebex.bettereconomy.listeners;

import com.selnebex.bettereconomy.BetterEconomy;
import com.selnebex.bettereconomy.api.events.MoneyWithdrawEvent;
import com.selnebex.bettereconomy.others.BetterEconomyHolder;
import com.selnebex.bettereconomy.others.MoneyData;
import com.selnebex.bettereconomy.others.Sounds;

import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Registers itself when constructed, so one instance is enough to start receiving clicks; building
 * a second instance registers a second handler.
 */
public class ClickListener implements Listener {
    private BetterEconomy plugin;
    public ClickListener(BetterEconomy plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        reloadMessages();
    }

    public void reloadMessages() {}

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Inventories without a BetterEconomyHolder are left alone, so clicks elsewhere keep their
        // normal behaviour.
        if(e.getInventory().getHolder() instanceof BetterEconomyHolder) {

            BetterEconomyHolder economyHolder = (BetterEconomyHolder) e.getInventory().getHolder();
            if(economyHolder.getType() == 0) {
                // Cancelling stops the clicked item from being picked up or moved, so every effect
                // below is done by this code.
                e.setCancelled(true);

                Player player = (Player) e.getWhoClicked();

                if(e.getRawSlot() == plugin.withdrawSlot) {
                    // A null permission means the button needs no permission.
                    if(plugin.permissions.withdrawFromMenuPermission != null
                            && !(player.hasPermission(plugin.permissions.withdrawFromMenuPermission))) {
                        player.sendMessage(plugin.messages.withdrawFromMenuNoPermission);
                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1f, 1f);
                        return;
                    }
                    plugin.openWithdrawGUI(player);
                } else if(e.getRawSlot() == plugin.depositSlot) {
                    if(plugin.permissions.depositFromMenuPermission != null
                            && !(player.hasPermission(plugin.permissions.depositFromMenuPermission))) {
                        player.sendMessage(plugin.messages.depositFromMenuNoPermission);
                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1f, 1f);
                        return;
                    }
                    plugin.openDepositGUI(player);
                }
            } else if(economyHolder.getType() == 1) {
                e.setCancelled(true);
                Player player = (Player) e.getWhoClicked();

                if(e.getRawSlot() == plugin.withdrawGuiWithdrawGoldSlot) {
                    double playerBalance = plugin.economy.getBalance(player);
                    double totalValue = 0d;

                    // Adds up count times unit value for each selected money; for example, counts
                    // {a=3, b=0} with a worth 10 give 30, and b is skipped. Keys missing from the
                    // plugin's money map are ignored, as in the item loop below, so the charge
                    // matches the items handed out.
                    for(Map.Entry<String, Integer> entry : economyHolder.getWithdrawMap().entrySet()) {
                        if(entry.getValue() > 0 && plugin.getMoneyMap().containsKey(entry.getKey())) {
                            MoneyData moneyData = plugin.getMoneyMap().get(entry.getKey());
                            double moneyValue = (entry.getValue() * moneyData.getValue());
                            totalValue+=moneyValue;
                        }
                    }

                    // An empty or all-zero selection is refused before any balance check or event.
                    if(totalValue <= 0d) {
                        player.sendMessage(plugin.messages.withdrawNothing);
                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1f, 1f);
                        return;
                    }

                    if(playerBalance < totalValue) {
                        player.sendMessage(plugin.messages.withdrawNotFunds);
                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1f, 1f);
                        return;
                    }

                    // The event fires before any money is taken, so a listener that cancels it
                    // leaves the balance and the selection unchanged.
                    MoneyWithdrawEvent withdrawEvent = new MoneyWithdrawEvent(player, totalValue);
                    Bukkit.getPluginManager().callEvent(withdrawEvent);
                    if(withdrawEvent.isCancelled()) return;

                    // Money is withdrawn before any items are created, so a failed transaction
                    // gives the player nothing.
                    EconomyResponse response = plugin.economy.withdrawPlayer(player, totalValue);
                    if(!response.transactionSuccess()) {
                        player.sendMessage(plugin.messages.withdrawTransactionError);
                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1f, 1f);
                        return;
                    }

                    List<ItemStack> moneyItems = new ArrayList<>();
                    for(Map.Entry<String, Integer> entry : economyHolder.getWithdrawMap().entrySet()) {
                        if(entry.getValue() > 0 && plugin.getMoneyMap().containsKey(entry.getKey())) {
                            MoneyData moneyData = plugin.getMoneyMap().get(entry.getKey());
                            moneyItems.add(moneyData.getMoneyItem(entry.getValue()));
                        }
                    }

                    // addItem returns the stacks that did not fit, keyed by their index in the
                    // argument array; these are dropped at the player's feet so they are not lost.
                    HashMap<Integer, ItemStack> drops = player.getInventory().addItem(moneyItems.toArray(new ItemStack[0]));
                    // {AMOUNT} shows the raw double, so a total of 30 is written as 30.0.
                    if(drops.isEmpty()) player.sendMessage(plugin.messages.withdrawSuccess.replace("{AMOUNT}", String.valueOf(totalValue)));
                    else {
                        player.sendMessage(plugin.messages.withdrawSuccessExtra.replace("{AMOUNT}", String.valueOf(totalValue)));
                        drops.values().forEach(drop -> {
                            player.getWorld().dropItemNaturally(player.getLocation(), drop);
                        });
                    }

                    if(plugin.withdrawSuccessSound != null) {
                        player.playSound(player.getLocation(), plugin.withdrawSuccessSound, 1f, 1f);
                    }

                    // Clearing the counts after payout means a second click cannot repeat the same
                    // withdrawal unless the player selects amounts again.
                    economyHolder.resetMap();
                    plugin.updateWithdrawGUI(player, e.getInventory(), economyHolder);
                } else if(plugin.getMoneySlotMap().containsKey(e.getRawSlot())) {
                    MoneyData moneyData = plugin.getMoneySlotMap().get(e.getRawSlot());

                    // A money type seen for the first time starts at 0, so the get below never
                    // unboxes null.
                    if(!economyHolder.getWithdrawMap().containsKey(moneyData.getMoneyIdentifier())) {
                        economyHolder.getWithdrawMap().put(moneyData.getMoneyIdentifier(), 0);
                    }

                    int currentAmount = economyHolder.getWithdrawMap().get(moneyData.getMoneyIdentifier());

                    // Counts stay between 0 and 64: left adds one, shift-left jumps to 64, right
                    // removes one, shift-right clears and middle halves. A click at the limit for
                    // its direction plays the off sound and skips the redraw.
                    if(e.getClick() == ClickType.LEFT) {
                        if(currentAmount >= 64) {
                            player.playSound(player.getLocation(), Sounds.CLICK_OFF.getSound(), 1f, 1f);
                        } else {
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1f, 1f);
                            economyHolder.getWithdrawMap().put(moneyData.getMoneyIdentifier(), currentAmount + 1);
                            plugin.updateWithdrawGUI(player, e.getInventory(), economyHolder);
                        }
                    } else if(e.getClick() == ClickType.SHIFT_LEFT) {
                        if(currentAmount >= 64) {
                            player.playSound(player.getLocation(), Sounds.CLICK_OFF.getSound(), 1f, 1f);
                        } else {
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1f, 1f);
                            economyHolder.getWithdrawMap().put(moneyData.getMoneyIdentifier(), 64);
                            plugin.updateWithdrawGUI(player, e.getInventory(), economyHolder);
                        }
                    } else if(e.getClick() == ClickType.RIGHT) {
                        if(currentAmount <= 0) {
                            player.playSound(player.getLocation(), Sounds.CLICK_OFF.getSound(), 1f, 1f);
                        } else {
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1f, 1f);
                            economyHolder.getWithdrawMap().put(moneyData.getMoneyIdentifier(), currentAmount-1);
                            plugin.updateWithdrawGUI(player, e.getInventory(), economyHolder);
                        }
                    } else if(e.getClick() == ClickType.SHIFT_RIGHT) {
                        if(currentAmount <= 0) {
                            player.playSound(player.getLocation(), Sounds.CLICK_OFF.getSound(), 1f, 1f);
                        } else {
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1f, 1f);
                            economyHolder.getWithdrawMap().put(moneyData.getMoneyIdentifier(), 0);
                            plugin.updateWithdrawGUI(player, e.getInventory(), economyHolder);
                        }
                    } else if(e.getClick() == ClickType.MIDDLE) {
                        // Halving uses integer division, so 7 becomes 3; counts of 0 or 1 are left
                        // unchanged.
                        if(currentAmount <= 1) {
                            player.playSound(player.getLocation(), Sounds.CLICK_OFF.getSound(), 1f, 1f);
                        } else {
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1f, 1f);
                            economyHolder.getWithdrawMap().put(moneyData.getMoneyIdentifier(), currentAmount/2);
                            plugin.updateWithdrawGUI(player, e.getInventory(), economyHolder);
                        }
                    }
                }
            } else if(economyHolder.getType() == 2) {
                e.setCancelled(true);
                Player player = (Player) e.getWhoClicked();
                // A click in the player's own inventory offers an item for deposit.
                // getClickedInventory is null for clicks outside the window, and those go to the
                // else branch.
                if(e.getClickedInventory() != null && e.getClickedInventory().getHolder() instanceof Player) {
                    ItemStack clickedItem = e.getCurrentItem();

                    // ------ Verify Money
                    if (clickedItem == null) return;
                    if (clickedItem.getType() == Material.AIR) return;
                    NBTItem nbtItem = new NBTItem(clickedItem);
                    // Only items tagged as money are accepted. The uuid tag must also be present,
                    // and it must equal the plugin's money id unless ignoreMoneyUUID is set.
                    if (!nbtItem.hasKey("bettereconomy-money")) return;
                    if (!(nbtItem.hasKey("bettereconomy-money-uuid"))) return;
                    if (!(plugin.ignoreMoneyUUID || nbtItem.getString("bettereconomy-money-uuid").equals(plugin.getMoneyUniqueId()))) return;

                    player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1f, 1f);

                    // What fits goes into the GUI, and the player's stack is cut to the leftover:
                    // for example, 40 offered with room for 30 leaves 10 in the player's slot.
                    // With no leftover the amount becomes 0, which empties the slot.
                    HashMap<Integer, ItemStack> extraItems = e.getInventory().addItem(clickedItem);

                    if(!extraItems.isEmpty()) {
                        // Only one stack was passed, so there is at most one leftover entry.
                        ItemStack extra = extraItems.values().iterator().next();
                        int extraAmount = extra.getAmount();
                        clickedItem.setAmount(extraAmount);
                    } else {
                        clickedItem.setAmount(0);
                    }

                    plugin.updateDepositGui(player, e.getInventory(), economyHolder);
                } else {
                    // For clicks in the GUI itself, the deposit button settles the deposit and
                    // passes false, where the close handler passes true.
                    if(e.getRawSlot() == plugin.depositGuiDepositGoldSlot) {
                        plugin.addDepositBalance(player, e.getInventory(), economyHolder, false);
                    } else if(e.getRawSlot() >= 10 && e.getRawSlot() <= 16) {
                        ItemStack clickedItem = e.getInventory().getItem(e.getRawSlot());
                        if(clickedItem != null && (clickedItem.getType() != Material.AIR)) {
                            player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1f, 1f);
                            HashMap<Integer, ItemStack> extraItems = player.getInventory().addItem(clickedItem);
                            if(extraItems.isEmpty()) {
                                clickedItem.setAmount(0);
                            } else {
                                ItemStack extra = extraItems.values().iterator().next();
                                int extraAmount = extra.getAmount();
                                clickedItem.setAmount(extraAmount);
                            }
                            // The GUI is redrawn only when a stack was actually moved.
                            plugin.updateDepositGui(player, e.getInventory(), economyHolder);
                        }
                    }
                }
            }
        }
    }
}
