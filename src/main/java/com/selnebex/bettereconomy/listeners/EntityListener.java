/*
 * Turns configured entity deaths into money item drops. A reload reads the drops file into money
 * item templates, each tagged in NBT with its value and the plugin's money id. It then builds
 * per-entity-type drop lists that point at those templates by identifier, and registers or
 * unregisters this listener to follow the config switch. On each death the entity type's list is
 * searched in order, and at most one item is added, either to the event's drops or straight into
 * the world.
 */
package com.selnebex.bettereconomy.listeners;

import com.selnebex.bettereconomy.BetterEconomy;
import com.selnebex.bettereconomy.others.DropData;
import com.selnebex.bettereconomy.utils.ItemUtils;
import com.selnebex.bettereconomy.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EntityListener implements Listener {
	
	private BetterEconomy plugin;
	/**
	 * Maps each money identifier from the drops file to a ready-built, NBT-tagged item; the item
	 * serves as a template and is cloned for every drop.
	 */
	private HashMap<String,ItemStack> moneyMap = new HashMap<String,ItemStack>();
	/**
	 * Holds each entity type's drop list, with metadata drops placed ahead of plain ones; the
	 * LinkedHashMap keeps config order.
	 */
	private LinkedHashMap<EntityType,List<DropData>> entitiesMap = new LinkedHashMap<EntityType,List<DropData>>();
	private LinkedHashMap<String,DropData> metadataMap = new LinkedHashMap<String,DropData>();
	/**
	 * Tracks whether this listener is currently registered, so repeated reloads never register it
	 * twice or unregister it needlessly.
	 */
	private boolean registered = false; //Reload
	private boolean dropItem;
	
	public EntityListener(BetterEconomy plugin) {
		this.plugin = plugin;
		reloadMessages();
	}

	public void reloadMessages() {
		// Money must load before entities, because an entity drop is only kept if its Money
		// identifier is already in moneyMap.
		if(plugin.getFiles().getConfig().get().getBoolean("Drops.Entities.Enabled",false)) {
			loadMoney();
			loadEntities();
			// With no money items or no drops there is nothing to give, so the listener comes off
			// the death event even though the config enables it.
			if(moneyMap.isEmpty() || (entitiesMap.isEmpty() && metadataMap.isEmpty())) {
				LocalUtils.logp("Drops was enabled but money list or entity list was empty. Disabling..");
				EntityDeathEvent.getHandlerList().unregister(this);
				this.registered = false;
				return;
			}
			dropItem = plugin.getFiles().getConfig().get().getBoolean("Drops.Entities.Drop-item",false);
			if(!this.registered) {
				plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
				this.registered = true;
			}
		} else {
			if(registered) {
				EntityDeathEvent.getHandlerList().unregister(this);
				this.registered = false;
			}
		}
	}
	
	/**
	 * Rebuilds moneyMap from the Money section; an entry with a non-positive Value or an unknown
	 * Material is logged and skipped.
	 */
	private void loadMoney() {
		this.moneyMap.clear();
		ConfigurationSection moneyItemsSection = this.plugin.getFiles().getDrops().get().getConfigurationSection("Money");
		if(moneyItemsSection != null) {
			for(String moneyIdentifier : moneyItemsSection.getKeys(false)) {
				ConfigurationSection moneySection = moneyItemsSection.getConfigurationSection(moneyIdentifier);
				double value = moneySection.getDouble("Value",0d);
				if(value<=0d) {
					LocalUtils.logp("Value for money '"+moneyIdentifier+"' in drops is less equal than zero. Skipping..");
					continue;
				}
				
				String materialString = moneySection.getString("Material","CUSTOM_HEAD");
				ItemStack itemStack;
				// Heads are built only when the NBT API is supported; otherwise CUSTOM_HEAD goes
				// through the plain material lookup like any other name.
				if(materialString.equalsIgnoreCase("CUSTOM_HEAD") && plugin.getPluginUtils().isNbtApiSupported()) {
					String texture = moneySection.getString("Texture","ewogICJ0aW1lc3RhbXAiIDogMTU5NDQ0NjkyMDI5NiwKICAicHJvZmlsZUlkIiA6ICJlMWMxYTE5NDdlODY0MTRmODZiYjQyZDgyYTIxY2ZiOCIsCiAgInByb2ZpbGVOYW1lIiA6ICJBbG9uc29BbGlhZ2EiLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTY4YWE3NGNjODg1NzgwNjBkMGZlM2JkOTA4YjM0ZjY5ZjEyZTA3ZjFmODljNWRkYzE1ZTZiZjYwZjA0Y2NjNiIKICAgIH0KICB9Cn0=");
					itemStack = ItemUtils.buildHead(texture,UUID.fromString(plugin.getMoneyUniqueId()));
				} else {
					Material material = LocalUtils.getMaterial(materialString);
					if(material == null) {
						LocalUtils.logp("Material for money '"+moneyIdentifier+"' in drops is not valid. Skipping..");
						continue;
					}
					itemStack = new ItemStack(material);
					// Negative values clamp to 0, and 0 means no custom model data is set, which
					// is also the result on servers without custom model support.
					int customModelData = plugin.getPluginUtils().isCustomModelSupported() ? Math.max(0,moneySection.getInt("Custom-model-data",0)) : 0;
					if(customModelData != 0) {
						ItemMeta itemMeta = itemStack.getItemMeta();
			            itemMeta.setCustomModelData(customModelData);
			            itemStack.setItemMeta(itemMeta);
					}
				}
				String moneyDisplayname = LocalUtils.colorize(moneySection.getString("Displayname","&6Unknown gold"));
				List<String> moneyLore = LocalUtils.colorize(moneySection.getStringList("Lore"));
				ItemMeta itemMeta = itemStack.getItemMeta();
				// {VALUE} is filled from the double, so a Value of 5 shows as 5.0 and a Value of
				// 2.5 shows as 2.5.
				itemMeta.setDisplayName(moneyDisplayname.replace("{VALUE}",String.valueOf(value)));
				itemMeta.setLore(moneyLore.stream().map(line -> line.replace("{VALUE}", String.valueOf(value))).collect(Collectors.toList()));
				itemMeta.addItemFlags(ItemFlag.values());
				itemStack.setItemMeta(itemMeta);
				// InteractListener reads back the value and money id written here when a player
				// uses the item.
				NBTItem nbtItem = new NBTItem(itemStack);
				nbtItem.setDouble("bettereconomy-money",value);
				nbtItem.setString("bettereconomy-money-uuid",plugin.getMoneyUniqueId());
				moneyMap.put(moneyIdentifier,nbtItem.getItem());
			}
		}
		LocalUtils.logp("Loaded "+moneyMap.size()+" money items for drops!");
	}
	
	/**
	 * Rebuilds the per-type drop lists; each drop needs a Money identifier known to moneyMap and a
	 * positive Chance, or it is logged and skipped.
	 */
	private void loadEntities() {
		this.entitiesMap.clear();
		this.metadataMap.clear();
		ConfigurationSection entitiesSection = plugin.getFiles().getDrops().get().getConfigurationSection("Entities");
		if(entitiesSection != null) {
			for(String entityTypeString : entitiesSection.getKeys(false)) {
				EntityType entityType;
				try {
					// Names are upper-cased before lookup, so zombie and ZOMBIE both resolve; any
					// failure, including a name this server's enum lacks, skips the whole type.
					entityType = EntityType.valueOf(entityTypeString.toUpperCase());
				} catch (Throwable e) {
					LocalUtils.logp("Entity type '"+entityTypeString+"' doesn't exist or is not valid for this version. Skipping..");
					continue;
				}
				ConfigurationSection entitySection = entitiesSection.getConfigurationSection(entityTypeString);
				List<DropData> drops = new ArrayList<>();
				// Metadata goes first than chance
				List<DropData> normalDrops = new ArrayList<>();
				for(String identifier : entitySection.getKeys(false)) {
					ConfigurationSection dropSection = entitySection.getConfigurationSection(identifier);
					String moneyIdentifier = dropSection.getString("Money",null);
					if(moneyIdentifier == null) {
						LocalUtils.logp("Money identifier for '"+entityTypeString+"."+identifier+"' is not specified. Skipping..");
						continue;
					}
					if(!moneyMap.containsKey(moneyIdentifier)) {
						LocalUtils.logp("Money identifier for '"+entityTypeString+"."+identifier+"' is not valid. Skipping..");
						continue;
					}
					// Checking contains first separates a missing Chance from one set to zero or
					// below, which gets its own message.
					if(!dropSection.contains("Chance")) {
						LocalUtils.logp("Chances for '"+entityTypeString+"."+identifier+"' is not specified. Skipping..");
						continue;
					}
					int chances = dropSection.getInt("Chance",-1);
					boolean requireKiller = dropSection.getBoolean("Requires-killer",false);
					if(chances<=0) {
						LocalUtils.logp("Chances for '"+entityTypeString+"."+identifier+"' is lower or equal than zero. Skipping..");
						continue;
					}
					if(dropSection.contains("Metadata")) {
						DropData dropData = new DropData(dropSection.getString("Metadata",null),moneyIdentifier,moneyMap.get(moneyIdentifier),chances,requireKiller);
						drops.add(dropData);
					} else {
						DropData dropData = new DropData(moneyIdentifier,moneyMap.get(moneyIdentifier),chances,requireKiller);
						normalDrops.add(dropData);
					}
				}
				// Example: ZOMBIE with entries a (Metadata boss), b and c, in that order, yields
				// [a, b, c]. A zombie with boss metadata is handled by a, any other zombie by b,
				// and c is never reached because the first plain drop always ends the search.
				drops.addAll(normalDrops);
				entitiesMap.put(entityType,drops);
			}
		}
		LocalUtils.logp("Loaded "+this.entitiesMap.size()+" entities for drops!");
	}
	
	/**
	 * LOWEST priority runs this before other handlers, which can still see and change the added
	 * drops.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onDeath(EntityDeathEvent e) {
		// Set once a drop from the type list has been handled, which skips the metadata lookup
		// below.
		boolean stopped = false;
		if(this.entitiesMap.containsKey(e.getEntity().getType())) {
			List<DropData> dropDataList = this.entitiesMap.get(e.getEntity().getType());
			// The first matching drop ends processing, whether or not it actually drops
			for(DropData dropData : dropDataList) {
				if(!dropData.requiresMetadata()) {
					// When a killer is required, only deaths with a player killer qualify. The
					// DropData's secure or selected check then decides whether the item is
					// actually given.
					if((!dropData.requiresKiller() || e.getEntity().getKiller() != null)
							&& (dropData.isSecure() || dropData.isSelected())) {
						// Drop-item spawns the stack at the death spot at once; otherwise the
						// stack joins the event's drop list. Both paths clone, so the template in
						// moneyMap is never handed out.
						if(this.dropItem) {
							e.getEntity().getWorld().dropItemNaturally(e.getEntity().getLocation(),dropData.getItemStack().clone());
						} else {
							e.getDrops().add(dropData.getItemStack().clone());
						}
					}
					stopped = true;
					break;
				}
				// A metadata drop only matches an entity that carries its key; a miss lets the
				// loop move on to the next drop.
				if(e.getEntity().hasMetadata(dropData.getMetadata())) {
					if((!dropData.requiresKiller() || e.getEntity().getKiller() != null)
							&& (dropData.isSecure() || dropData.isSelected())) {
						if(this.dropItem) {
							e.getEntity().getWorld().dropItemNaturally(e.getEntity().getLocation(),dropData.getItemStack().clone());
						} else {
							e.getDrops().add(dropData.getItemStack().clone());
						}
					}
					stopped = true;
					break;
				}
			}
		}
		if(stopped)return;
		// Reached only when the type has no list or none of its drops matched; the first entry
		// whose key the entity carries is applied under the same rules.
		for(Map.Entry<String,DropData> entry : this.metadataMap.entrySet()) {
			if(e.getEntity().hasMetadata(entry.getKey())) {
				DropData dropData = entry.getValue();
				if((!dropData.requiresKiller() || e.getEntity().getKiller() != null)
						&& (dropData.isSecure() || dropData.isSelected())) {
					if(this.dropItem) {
						e.getEntity().getWorld().dropItemNaturally(e.getEntity().getLocation(),dropData.getItemStack().clone());
					} else {
						e.getDrops().add(dropData.getItemStack().clone());
					}
				}
				break;
			}
		}
	}
}
