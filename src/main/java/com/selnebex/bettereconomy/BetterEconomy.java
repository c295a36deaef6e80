/*
 * Runs a Bukkit economy plugin that hooks Vault and turns configured money items into balance and
 * back through three chest screens: a main menu, a deposit screen and a withdraw screen. onEnable
 * loads configuration, hooks the Vault Economy provider, then reloadMessages builds every template
 * item and the money catalogue (moneyMap by identifier, moneySlotMap by withdraw slot) that the
 * screen methods read. Money items are recognised only by two NBT tags, a per-item value and a
 * UUID string, which deposit code sums against the Vault balance. The screen builders clone the
 * cached templates and fill in placeholders per player, so reloadMessages must have run before any
 * screen is opened.
 */
package com.selnebex.bettereconomy;

import com.selnebex.bettereconomy.api.events.MoneyDepositEvent;
import com.selnebex.bettereconomy.commands.MainCommand;
import com.selnebex.bettereconomy.enums.ColorType;
import com.selnebex.bettereconomy.listeners.ClickListener;
import com.selnebex.bettereconomy.listeners.CloseListener;
import com.selnebex.bettereconomy.listeners.EntityListener;
import com.selnebex.bettereconomy.listeners.InteractListener;
import com.selnebex.bettereconomy.metrics.Metrics;
import com.selnebex.bettereconomy.others.BetterEconomyHolder;
import com.selnebex.bettereconomy.others.FileManager;
import com.selnebex.bettereconomy.others.Messages;
import com.selnebex.bettereconomy.others.MoneyData;
import com.selnebex.bettereconomy.others.Permissions;
import com.selnebex.bettereconomy.others.Sounds;
import com.selnebex.bettereconomy.utils.AlonsoUtils;
import com.selnebex.bettereconomy.utils.ItemUtils;
import com.selnebex.bettereconomy.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTItem;
import de.tr7zw.nbtapi.NBTType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class; it also serves AlonsoUtils.AlonsoPlugin, handing out its utilities, file
 * manager and itself through the overridden getters further down.
 */
public class BetterEconomy extends JavaPlugin implements AlonsoUtils.AlonsoPlugin {

    /**
     * Assigned in onEnable, so getInstance returns null before the plugin has been enabled.
     */
    private static BetterEconomy instance;
    private AlonsoUtils.PluginUtils pluginUtils;
    private FileManager fileManager;
    private AlonsoUtils.Updater updater = null;
    public MainCommand mainCommand;
    public Messages messages;
    public Permissions permissions;
    /**
     * Metrics are only registered when this is non-zero.
     */
    private int bStatsID = 12345;
    /**
     * Passed as-is to the updater when update checks are enabled.
     */
    private String resourceID = "YOUR_RESOURCE_ID";
    public ClickListener clickListener;
    public InteractListener interactListener;
    public CloseListener closeListener;
    public EntityListener entityListener;

    // GUI values
    private ItemStack mainStainedPane, depositStainedPane, withdrawStainedPane, depositGoldItem, withdrawGoldItem, withdrawBaseItem, depositGuiBaseItem;
    /**
     * Both are clamped to 1..6 in reloadMessages, so inventories are always 9 to 54 slots.
     */
    private int mainGuiRows, withdrawGuiRows;
    private boolean mainFillEmpty, depositFillEmpty, withdrawFillEmpty;
    /**
     * Read from config on every reload, then loadMoney may force it to true if any money material
     * is a placeable block.
     */
    public boolean preventInteraction;
    /**
     * When true, deposits accept any tagged money item whatever UUID string it carries; when false
     * the tag must equal moneyUUID.
     */
    public boolean ignoreMoneyUUID;
    public boolean debugMode = false;
    public int depositSlot, withdrawSlot, withdrawGuiWithdrawGoldSlot, depositGuiDepositGoldSlot;
    private String depositGoldDisplayname, withdrawGoldDisplayname, withdrawGuiWithdrawGoldDisplaynameEnough, withdrawGuiWithdrawGoldDisplaynameNotEnough, depositGuiDepositGoldDisplayname;
    private List<String> depositGoldLore, withdrawGoldLore, withdrawGuiWithdrawGoldLoreEnough, withdrawGuiWithdrawGoldLoreNotEnough, depositGuiDepositGoldLore;
    /**
     * Static and shared: it is written into every money item's NBT and parsed with UUID.fromString
     * for head items, so it must hold a valid UUID string.
     */
    public static String moneyUUID;
    /**
     * Rebuilt as a new map on every loadMoney call, keyed by the section name under "Money" in the
     * money file.
     */
    private HashMap<String, MoneyData> moneyMap;
    /**
     * Keyed by withdraw screen slot; loadMoney keeps at most one money per slot, so this map
     * doubles as the duplicate check.
     */
    private HashMap<Integer,MoneyData> moneySlotMap;

    // Vault
    public Economy economy = null;

    @Override
    public void onEnable() {
        AlonsoUtils.sendEnableText(this);
        AlonsoUtils.isSupported();
        instance = this;
        pluginUtils = new AlonsoUtils.PluginUtils(this);
        fileManager = new FileManager(this);
        // Runs before anything else reads config so keys it adds are already present when
        // reloadMessages reads them.
        updateConfigurations();

        // Without an Economy provider no deposit or withdraw could work, so the plugin disables
        // itself and skips listener and command setup.
        if(!setupEconomy()) {
            // vault couldn't be hooked. disable plugin.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Must run before the screens are usable, since it sets moneyUUID, slot bounds and all
        // template items they clone.
        reloadMessages();
        // Spaces are stripped from each alias and blank ones dropped, for example " be con "
        // becomes "becon" and "  " is discarded.
        List<String> aliases = getFiles().getConfig().get().getStringList("Options.Aliases").stream().map(s -> s.replace(" ", "").trim()).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        mainCommand = new MainCommand(this, "bettereconomy", aliases);
        messages = new Messages(this);
        permissions = new Permissions(this);

        clickListener = new ClickListener(this);
        interactListener = new InteractListener(this);
        closeListener = new CloseListener(this);
        entityListener = new EntityListener(this);
        // The custom pies report server type and whether ProtocolLib, PlaceholderAPI and NBT-API
        // were detected, as "Yes" or "No".
        if(bStatsID != 0) {
            Metrics metrics = new Metrics(this, bStatsID);
            metrics.addCustomChart(new Metrics.SimplePie("server_type", () -> LocalUtils.firstCase(AlonsoUtils.serverType.toString())));
            metrics.addCustomChart(new Metrics.SimplePie("protocollib_hooked", () -> pluginUtils.isProtocolLibSupported() ? "Yes" : "No"));
            metrics.addCustomChart(new Metrics.SimplePie("placeholderapi_hooked", () -> pluginUtils.isPlaceholderApiSupported() ? "Yes" : "No"));
            metrics.addCustomChart(new Metrics.SimplePie("nbtapi_hooked", () -> pluginUtils.isNbtApiSupported() ? "Yes" : "No"));
            // Registered 20*60 ticks later (a minute at the normal 20 ticks per second); the pie
            // counts each other loaded plugin whose author list contains the given name, excluding
            // this plugin by name, with a value of 1 each.
            Bukkit.getScheduler().runTaskLater(BetterEconomy.this, () -> metrics.addCustomChart(new Metrics.AdvancedPie("plugins_from_exampleauthor", () -> {
                Map<String, Integer> pluginsFromSelneBex = new HashMap<>();
                for(Plugin registeredPlugin : getServer().getPluginManager().getPlugins()) {
                    if(registeredPlugin.getDescription().getAuthors().contains("ExampleAuthor") && !registeredPlugin.getName().equalsIgnoreCase(getDescription().getName())) {
                        pluginsFromSelneBex.put(registeredPlugin.getName(), 1);
                    }
                }
                return pluginsFromSelneBex;
            })), 20L*60);
        }

        // Both checking and notifying default to true when the keys are absent; permission and
        // message default to null.
        if(getFiles().getConfig().get().getBoolean("Updates.Check-updates", true)) {
            updater = new AlonsoUtils.Updater(BetterEconomy.this, resourceID, getFiles().getConfig().get().getBoolean("Updates.Notify-updates", true),
                    getFiles().getConfig().get().getString("Updates.Permission", null),
                    getFiles().getConfig().get().getString("Updates.Message", null));
        }
    }

    /**
     * Returns false both when no Economy service is registered and when the registration yields a
     * null provider.
     */
    private boolean setupEconomy() {
        LocalUtils.logp("Vault found! Hooking..");
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            LocalUtils.logp("Vault couldn't be hooked correctly. Disabling plugin..");
            return false;
        }
        economy = rsp.getProvider();
        return economy != null;
    }

    @Override
    public void onDisable() {
        // close all BetterEconomy inventories
        for(Player onlinePlayer : getServer().getOnlinePlayers()) {
            try {
                // Only screens built by this plugin carry a BetterEconomyHolder, so other open
                // inventories are left alone.
                if(onlinePlayer.getOpenInventory().getTopInventory().getHolder() instanceof BetterEconomyHolder) {
                    onlinePlayer.closeInventory();
                }
            } catch(Throwable e) {
                // If reading the open inventory fails for any reason the player's inventory is
                // closed anyway.
                onlinePlayer.closeInventory();
            }
        }
        AlonsoUtils.sendDisableText();
    }

    @Override
    public BetterEconomy getMain() {
        return this;
    }

    /**
     * Reloads every config-driven value; order matters because loadMoney needs moneyUUID,
     * withdrawGuiRows and preventInteraction, and loadFirstItems needs moneyUUID for head items.
     */
    public void reloadMessages() {
        // Falls back to a fixed UUID string when unset.
        moneyUUID = getFiles().getConfig().get().getString("Options.Money.UUID", "e1c1a194-7e86-414f-86bb-42d82a21cfb8");
        debugMode = getFiles().getConfig().get().getBoolean("Options.Debug-mode", false);
        ignoreMoneyUUID = getFiles().getConfig().get().getBoolean("Options.Money.Ignore-money-uuid", true);

        // Clamped to 1..6 rows, so a configured 8 becomes 6 and 0 becomes 1.
        mainGuiRows = Math.max(1, Math.min(6, getFiles().getConfig().get().getInt("Options.Main.Rows", 3)));
        withdrawGuiRows = Math.max(1, Math.min(6, getFiles().getConfig().get().getInt("Options.Withdraw.Rows", 3)));

        // Slots are clamped into the main inventory; with 3 rows a configured 40 becomes 26 and -3
        // becomes 0.
        depositSlot = Math.max(0, Math.min(mainGuiRows*9-1, getFiles().getConfig().get().getInt("Items.Main-gui.Deposit-gold.Slot", 11)));
        withdrawSlot = Math.max(0, Math.min(mainGuiRows*9-1, getFiles().getConfig().get().getInt("Items.Main-gui.Withdraw-gold.Slot", 15)));
        // Clamped against withdrawGuiRows rather than the main menu size.
        withdrawGuiWithdrawGoldSlot = Math.max(0, Math.min(withdrawGuiRows*9-1, getFiles().getConfig().get().getInt("Items.Withdraw-gui.Withdraw-gold.Slot", 22)));

        // Defaults to true; loadMoney may still switch it on even if configured false.
        preventInteraction = getFiles().getConfig().get().getBoolean("Options.Money.Prevent-interaction", true);
        if(preventInteraction) {
            LocalUtils.logp("Plugin will prevent interaction with money items. Enabling..");
        }

        // Runs after the row count and preventInteraction are set, because both are used while
        // validating and loading each money entry.
        loadMoney();

        depositGoldDisplayname = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Main-gui.Deposit-gold.Displayname"));
        depositGoldLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Main-gui.Deposit-gold.Lore"));
        withdrawGoldDisplayname = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Main-gui.Withdraw-gold.Displayname"));
        withdrawGoldLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Main-gui.Withdraw-gold.Lore"));
        // deposit gui always has 27 slots
        depositGuiDepositGoldSlot = Math.max(0, Math.min(27-1, getFiles().getConfig().get().getInt("Items.Deposit-gui.Deposit-gold.Slot", 22)));
        depositGuiDepositGoldDisplayname = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Deposit-gui.Deposit-gold.Displayname"));
        depositGuiDepositGoldLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Deposit-gui.Deposit-gold.Lore"));
        withdrawGuiWithdrawGoldDisplaynameEnough = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Withdraw-gui.Withdraw-gold.Enough.Displayname"));
        withdrawGuiWithdrawGoldLoreEnough = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Withdraw-gui.Withdraw-gold.Enough.Lore"));
        withdrawGuiWithdrawGoldDisplaynameNotEnough = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Withdraw-gui.Withdraw-gold.Not-enough.Displayname"));
        withdrawGuiWithdrawGoldLoreNotEnough = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Withdraw-gui.Withdraw-gold.Not-enough.Lore"));
        // Builds the cached template items and sounds that the open and update methods clone.
        loadFirstItems();
    }

    /**
     * Builds the money catalogue from the money file, skipping entries with a non-positive value,
     * a slot outside the withdraw screen or a slot already taken, and logging each skip.
     */
    private void loadMoney() {
        moneyMap = new HashMap<>();
        moneySlotMap = new HashMap<>();

        // When the money file has no "Money" section both maps stay empty and the withdraw screen
        // shows no money.
        ConfigurationSection moneyListSection = getFiles().getMoney().get().getConfigurationSection("Money");
        // Global withdraw lore is read once and shared by every entry when Global-lore is true.
        List<String> withdrawLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Withdraw-gui.Money-item.Lore"));
        boolean globalWithdrawLore = getFiles().getConfig().get().getBoolean("Items.Withdraw-gui.Money-item.Global-lore", true);
        if(moneyListSection != null) {
            for (String moneyIdentifier : moneyListSection.getKeys(false)) {
                ConfigurationSection moneySection = moneyListSection.getConfigurationSection(moneyIdentifier);
                double value = moneySection.getDouble("Value", 0);
                // A missing Value reads as 0, so an entry without it is skipped here.
                if (value <= 0) {
                    LocalUtils.logp("Value for money '" + moneyIdentifier + "' is less equal than zero. Skipping..");
                    continue;
                }
                int slot = moneySection.getInt("Slot", -1);
                // Valid slots are 0 to withdrawGuiRows*9-1; with 3 rows, slot 27 is rejected.
                if(slot < 0 || slot >= withdrawGuiRows*9) {
                    LocalUtils.logp("Slot for money '" + moneyIdentifier + "' is out of inventory bounds. Skipping..");
                    continue;
                }
                // Entries are handled in the section's key order, so the first entry claiming a
                // slot keeps it and later ones are skipped.
                if(moneySlotMap.containsKey(slot)) {
                    LocalUtils.logp("Slot for money '" + moneyIdentifier + "' is already used by other money. Skipping..");
                    continue;
                }
                ItemStack itemStack;
                String materialString = moneySection.getString("Material", "CUSTOM_HEAD");
                // Head items are only built when NBT-API is available; otherwise "CUSTOM_HEAD" is
                // looked up as a material name and, if that fails, falls back to gold ingot.
                if (materialString.equalsIgnoreCase("CUSTOM_HEAD") && pluginUtils.isNbtApiSupported()) {
                    // A built-in texture string is used when the entry has no Texture of its own.
                    String texture = moneySection.getString("Texture", "ewogICJ0aW1lc3RhbXAiIDogMTU5NDQ0NjkyMDI5NiwKICAicHJvZmlsZUlkIiA6ICJlMWMxYTE5NDdlODY0MTRmODZiYjQyZDgyYTIxY2ZiOCIsCiAgInByb2ZpbGVOYW1lIiA6ICJBbG9uc29BbGlhZ2EiLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTY4YWE3NGNjODg1NzgwNjBkMGZlM2JkOTA4YjM0ZjY5ZjEyZTA3ZjFmODljNWRkYzE1ZTZiZjYwZjA0Y2NjNiIKICAgIH0KICB9Cn0=");
                    itemStack = ItemUtils.buildHead(texture, UUID.fromString(moneyUUID));
                } else {
                    boolean defaultMaterial = false;
                    Material material = LocalUtils.getMaterial(materialString);
                    // An unknown material falls back to gold ingot, and defaultMaterial then
                    // suppresses custom model data so it is not applied to the wrong item.
                    if(material == null) {
                        defaultMaterial = true;
                        LocalUtils.logp("Material for money '" + moneyIdentifier + "' is not valid. Using default material and ignoring custom model data..");
                        material = Material.GOLD_INGOT;
                    }
                    itemStack = new ItemStack(material);
                    // Negative values are raised to 0, and 0 means no custom model data is set.
                    int customModelData = pluginUtils.isCustomModelSupported() ? Math.max(0, moneySection.getInt("Custom-model-data", 0)) : 0;
                    if(customModelData != 0 && !defaultMaterial) {
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        itemMeta.setCustomModelData(customModelData);
                        itemStack.setItemMeta(itemMeta);
                    }
                }
                String moneyDisplayname = LocalUtils.colorize(moneySection.getString("Displayname", "&6Unknown gold"));
                List<String> moneyLore = LocalUtils.colorize(moneySection.getStringList("Lore"));
                ItemMeta itemMeta = itemStack.getItemMeta();
                // {VALUE} is filled with String.valueOf of a double, so a value of 5 shows as
                // "5.0".
                itemMeta.setDisplayName(moneyDisplayname.replace("{VALUE}", String.valueOf(value)));
                itemMeta.setLore(moneyLore.stream().map(line -> line.replace("{VALUE}", String.valueOf(value))).collect(Collectors.toList()));
                // Adding every ItemFlag hides enchantments, attributes and similar tooltip lines
                // on the money item.
                itemMeta.addItemFlags(ItemFlag.values());
                itemStack.setItemMeta(itemMeta);
                NBTItem nbtItem = new NBTItem(itemStack);
                // These two tag keys are exactly what updateDepositGui and addDepositBalance look
                // for when valuing a deposit.
                nbtItem.setDouble("bettereconomy-money", value);
                nbtItem.setString("bettereconomy-money-uuid", moneyUUID);
                // The catalogue entry receives both the untagged display item and the NBT-tagged
                // item, plus either the global lore or the entry's own Lore-withdraw list.
                MoneyData moneyData = new MoneyData(moneyIdentifier, value, slot, itemStack, nbtItem.getItem(), (globalWithdrawLore ? withdrawLore : LocalUtils.colorize(moneySection.getStringList("Lore-withdraw"))));
                moneySlotMap.put(slot, moneyData);
                moneyMap.put(moneyIdentifier, moneyData);
                // Placeable money would leave the item form when placed, so protection is switched
                // on automatically for block materials.
                if(itemStack.getType().isBlock() && !preventInteraction) {
                    preventInteraction = true;
                    LocalUtils.logp("We detected a material used for money '" + moneyIdentifier + "' is a placeable block.");
                    LocalUtils.logp("Enabling money protection. Players won't be able to place money blocks.");
                }
            }
        }
    }

    /**
     * Static access point; returns null until onEnable has run.
     */
    public static BetterEconomy getInstance() {
        return instance;
    }

    private void updateConfigurations() {
        updateConfiguration(getFiles().getConfig());
    }

    /**
     * Adds missing keys only when Auto-update-configuration is true, then saves each file only if
     * something was added.
     */
    private void updateConfiguration(FileManager.Configuration config) {
        if(config.get().getBoolean("Updates.Auto-update-configuration", false)) {
            boolean updated = false;

            // addConfig is called first on each line so it always runs; writing updated ||
            // addConfig would short-circuit and skip every key after the first one added.
            updated = addConfig(config.get(), "Updates.Auto-update-configuration", true) || updated;
            updated = addConfig(config.get(), "Options.Money.Ignore-money-uuid", false) || updated;
            updated = addConfig(config.get(), "Options.Aliases", Arrays.asList("beconomy")) || updated;

            updated = addConfig(config.get(), "Drops.Entities.Enabled", false) || updated;
            updated = addConfig(config.get(), "Drops.Entities.Drop-item", false) || updated;

            // Further permissions update
            updated = addConfig(config.get(), "Messages.Main.No-permission", "&cYou don't have permission to open main menu.") || updated;
            updated = addConfig(config.get(), "Messages.Deposit.No-permission", "&cYou don't have permission to open deposit gui.") || updated;
            updated = addConfig(config.get(), "Messages.Deposit.No-permission-command", "&cYou don't have permission to open deposit gui with command.") || updated;
            updated = addConfig(config.get(), "Messages.Withdraw.No-permission", "&cYou don't have permission to open withdraw gui.") || updated;
            updated = addConfig(config.get(), "Messages.Withdraw.No-permission-command", "&cYou don't have permission to open withdraw gui with command.") || updated;
            updated = addConfig(config.get(), "Permissions.Main-menu", "none") || updated;
            updated = addConfig(config.get(), "Permissions.Withdraw", "none") || updated;
            updated = addConfig(config.get(), "Permissions.Withdraw-command", "none") || updated;
            updated = addConfig(config.get(), "Permissions.Deposit", "none") || updated;
            updated = addConfig(config.get(), "Permissions.Deposit-command", "none") || updated;
            updated = addConfig(config.get(), "Options.Debug-mode", false) || updated;

            updated = addConfig(config.get(), "Options.Main.Sounds.Open", "CHEST_OPEN") || updated;
            updated = addConfig(config.get(), "Options.Deposit.Sounds.Open", "CHEST_OPEN") || updated;
            updated = addConfig(config.get(), "Options.Withdraw.Sounds.Open", "CHEST_OPEN") || updated;
            updated = addConfig(config.get(), "Options.Withdraw.Sounds.Success", "EXP_ORB") || updated;

            updated = addConfig(config.get(), "Items.Withdraw-gui.Money-item.Global-lore", false) || updated;
            // The configured global withdraw lore becomes the default Lore-withdraw for each money
            // entry, falling back to a built-in four-line lore when the list is empty.
            List<String> globalWithdrawLore = config.get().getStringList("Items.Withdraw-gui.Money-item.Lore");
            if(globalWithdrawLore.isEmpty()) {
                globalWithdrawLore = new ArrayList<>(Arrays.asList("&eValue&7: &a${VALUE}", "&r ", "&7Current amount&7: &6{AMOUNT}", "&7Total value&7: &a${TOTAL_VALUE}"));
            }
            boolean moneyFileUpdated = false;
            ConfigurationSection moneyFileSection = fileManager.getMoney().get().getConfigurationSection("Money");
            if(moneyFileSection != null) {
                for(String moneyFileKey : moneyFileSection.getKeys(false)) {
                    // A fresh ArrayList per key gives each money entry its own list rather than
                    // one shared instance.
                    moneyFileUpdated = addConfig(fileManager.getMoney().get(), "Money." + moneyFileKey + ".Lore-withdraw", new ArrayList<>(globalWithdrawLore)) || moneyFileUpdated;
                }
            }
            // The money file is saved only when at least one Lore-withdraw was added.
            if(moneyFileUpdated) {
                fileManager.getMoney().save();
            }

            if(updated) {
                config.save();
            }
            // Logged whenever auto-update is on, whether or not anything changed.
            LocalUtils.log(AlonsoUtils.second + "[Auto-update] §7Configuration " + config.getFileName() + " is up-to-date!");
        } else {
            LocalUtils.logp("Configuration auto-update is not enabled! Ignoring " + config.getFileName() + " changes..");
        }
    }

    /**
     * Never overwrites an existing value; returns true only when the path was absent and has just
     * been set.
     */
    private boolean addConfig(FileConfiguration configuration, String path, Object object) {
        if(!configuration.contains(path)) {
            configuration.set(path, object);
            LocalUtils.log(AlonsoUtils.second + "[Auto-update] §7Adding default configuration in path: " + AlonsoUtils.first + path);
            return true;
        }
        return false;
    }

    @Override
    public AlonsoUtils.PluginUtils getPluginUtils() {
        return pluginUtils;
    }
    @Override
    public FileManager getFiles() {
        return fileManager;
    }
    @Override
    public JavaPlugin getPlugin() {
        return this;
    }
    /**
     * Returns the live map, which loadMoney replaces with a new instance on each reload.
     */
    public HashMap<Integer, MoneyData> getMoneySlotMap() {
        return moneySlotMap;
    }
    public HashMap<String, MoneyData> getMoneyMap() {
        return moneyMap;
    }
    /**
     * Both this static getter and getMoneyUniqueId read the same static field.
     */
    public static String getMoneyUUID() {
        return moneyUUID;
    }
    public String getMoneyUniqueId() {
        return moneyUUID;
    }



    /**
     * Each open method plays its sound only when the field is non-null.
     */
    public Sound withdrawOpenSound = null, withdrawSuccessSound = null, depositOpenSound = null, mainOpenSound = null;
    /**
     * Caches fill panes, template items and sounds for the main, deposit and withdraw screens;
     * panes are only built when their Fill-empty option is enabled.
     */
    public void loadFirstItems() {
        // first let's load main menu
        mainFillEmpty = getFiles().getConfig().get().getBoolean("Options.Main.Fill-empty.Enabled", true);
        if(mainFillEmpty) {
            // Pane colour defaults to black when the section has no Color.
            mainStainedPane = createStainedPane(getFiles().getConfig().get().getConfigurationSection("Options.Main.Fill-empty"), "BLACK", ColorType.BLACK);
        }
        depositGoldItem = createBaseItem(getFiles().getConfig().get().getConfigurationSection("Items.Main-gui.Deposit-gold"));
        withdrawGoldItem = createBaseItem(getFiles().getConfig().get().getConfigurationSection("Items.Main-gui.Withdraw-gold"));
        mainOpenSound = Sounds.soundValueFrom(getFiles().getConfig().get().getString("Options.Main.Sounds.Open", "CHEST_OPEN"));

        // load deposit gui
        depositFillEmpty = getFiles().getConfig().get().getBoolean("Options.Deposit.Fill-empty.Enabled", true);
        if(depositFillEmpty) {
            depositStainedPane = createStainedPane(getFiles().getConfig().get().getConfigurationSection("Options.Deposit.Fill-empty"), "BLACK", ColorType.BLACK);
        }
        depositGuiBaseItem = createBaseItem(getFiles().getConfig().get().getConfigurationSection("Items.Deposit-gui.Deposit-gold"));
        depositOpenSound = Sounds.soundValueFrom(getFiles().getConfig().get().getString("Options.Deposit.Sounds.Open", "CHEST_OPEN"));

        // finally let's load withdraw gui
        withdrawFillEmpty = getFiles().getConfig().get().getBoolean("Options.Withdraw.Fill-empty.Enabled", true);
        if(withdrawFillEmpty) {
            withdrawStainedPane = createStainedPane(getFiles().getConfig().get().getConfigurationSection("Options.Withdraw.Fill-empty"), "BLACK", ColorType.BLACK);
        }
        withdrawBaseItem = createBaseItem(getFiles().getConfig().get().getConfigurationSection("Items.Withdraw-gui.Withdraw-gold"));
        withdrawOpenSound = Sounds.soundValueFrom(getFiles().getConfig().get().getString("Options.Withdraw.Sounds.Open", "CHEST_OPEN"));
        withdrawSuccessSound = Sounds.soundValueFrom(getFiles().getConfig().get().getString("Options.Withdraw.Sounds.Success", "EXP_ORB"));
    }

    /**
     * Builds a nameless filler pane from a config section's Color and Custom-model-data.
     */
    public ItemStack createStainedPane(ConfigurationSection section, String defaultColorString, ColorType defaultColorType) {
        String frameColorString = section.getString("Color", defaultColorString);
        ColorType frameColorType = ColorType.getColor(frameColorString, defaultColorType);
        ItemStack itemStack;
        try {
            // Tries the newer per-colour material name, for example "RED" gives
            // RED_STAINED_GLASS_PANE.
            itemStack = new ItemStack(Material.valueOf(frameColorType + "_STAINED_GLASS_PANE"));
        } catch (IllegalArgumentException e) {
            // When that material name does not exist, Material.valueOf throws
            // IllegalArgumentException and the single STAINED_GLASS_PANE with the colour's damage
            // value is used instead.
            itemStack = new ItemStack(Material.valueOf("STAINED_GLASS_PANE"), 1, (short) frameColorType.getData());
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        // A reset colour code followed by a space gives the pane a blank visible name.
        itemMeta.setDisplayName("§r ");
        if(pluginUtils.isCustomModelSupported()) {
            int customModelData = section.getInt("Custom-model-data", 0);
            // Unlike the money items, a value of 0 is still written here; only negative values are
            // skipped.
            if (customModelData >= 0) {
                itemMeta.setCustomModelData(customModelData);
            }
        }
        itemMeta.addItemFlags(ItemFlag.values());
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Recomputes the deposit total from slots 10..16, then rewrites the gold item so its name and
     * lore show the current sum.
     */
    public void updateDepositGui(Player player, Inventory depositInventory, BetterEconomyHolder economyHolder) {
        double totalValue = 0;
        List<ItemStack> moneyItems = new ArrayList<>();
        // Slots 10 to 16 are the middle row of the 27-slot deposit screen, the part not covered by
        // DEPOSIT_FRAME_SLOTS.
        for(int i = 10; i <= 16; i++) {
            ItemStack moneyItem = depositInventory.getItem(i);
            if(moneyItem != null && moneyItem.getType() != Material.AIR) {
                // Every non-empty item is kept as a clone, money or not, so nothing the player
                // placed is lost when the slots are cleared below.
                moneyItems.add(moneyItem.clone());
                NBTItem nbtItem = new NBTItem(moneyItem);
                // Both tags must exist; the UUID tag must also match moneyUUID unless
                // ignoreMoneyUUID is set, otherwise the item counts as zero.
                if(nbtItem.hasKey("bettereconomy-money") && nbtItem.hasKey("bettereconomy-money-uuid") && (ignoreMoneyUUID || nbtItem.getString("bettereconomy-money-uuid").equals(moneyUUID))) {
                    // Items tagged with an integer value are read as int; a stack of 3 with value
                    // 5 adds 15.0 to the total.
                    if(nbtItem.getType("bettereconomy-money") == NBTType.NBTTagInt) { // legacy integer values
                        int valuePerItem = nbtItem.getInteger("bettereconomy-money"); // payment
                        double worthValue = (valuePerItem * moneyItem.getAmount());
                        totalValue += worthValue;
                    } else { // double values
                        // Double-tagged items: a stack of 4 with value 2.5 adds 10.0.
                        double valuePerItem = nbtItem.getDouble("bettereconomy-money"); // payment
                        double worthValue = (valuePerItem * moneyItem.getAmount());
                        totalValue += worthValue;
                    }
                }
            }
            // Every middle slot is cleared, including empty ones, before the clones are added
            // back.
            depositInventory.setItem(i, null); // clear item
        }
        // addItem puts the clones into the first free slots and merges equal stacks, which packs
        // the deposited items together.
        depositInventory.addItem(moneyItems.toArray(new ItemStack[0])); // let's add items again :D
        // Written after the items are re-added so the gold item holds the freshly computed total.
        depositInventory.setItem(depositGuiDepositGoldSlot, createDepositGuiBaseItem(player, totalValue));
    }

    /**
     * Sums the tagged money in slots 10..16 and deposits it through Vault; isClosedEvent tells it
     * the screen is already closing, so it does not close the inventory itself.
     */
    public void addDepositBalance(Player player, Inventory depositInventory, BetterEconomyHolder economyHolder, boolean isClosedEvent) {
        // check if money is valid
        double totalValue = 0;
        List<ItemStack> moneyItems = new ArrayList<>();
        for(int i = 10; i <= 16; i++) {
            ItemStack moneyItem = depositInventory.getItem(i);
            if(moneyItem != null && moneyItem.getType() != Material.AIR) {
                NBTItem nbtItem = new NBTItem(moneyItem);
                if(nbtItem.hasKey("bettereconomy-money") && nbtItem.hasKey("bettereconomy-money-uuid") && (ignoreMoneyUUID || nbtItem.getString("bettereconomy-money-uuid").equals(moneyUUID))) {
                    if(nbtItem.getType("bettereconomy-money") == NBTType.NBTTagInt) { // legacy integer values
                        int valuePerItem = nbtItem.getInteger("bettereconomy-money"); // payment
                        double worthValue = (valuePerItem * moneyItem.getAmount());
                        totalValue += worthValue;
                    } else { // double values
                        double valuePerItem = nbtItem.getDouble("bettereconomy-money"); // payment
                        double worthValue = (valuePerItem * moneyItem.getAmount());
                        totalValue += worthValue;
                    }
                }
                // Non-money items are collected too, so they are handed back with the money if the
                // deposit fails.
                moneyItems.add(moneyItem);
            }
        }

        // add balance to player if available
        if(totalValue > 0) {
            // test max money (if enabled)
            if(mainCommand.testServer) {
                double balance = economy.getBalance(player);
                // With balance 900, total 200 and a max of 1000, 1100 exceeds the limit, so the
                // deposit is refused and the method returns without closing the screen.
                if((balance+totalValue) > mainCommand.maxMoney) {
                    player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
                    player.sendMessage(mainCommand.testMaxMoneyError.replace("{PLAYER}", player.getName()));
                    return; // user can't deposit this money because he have reached the max limit
                }
            }
            // Vault reports success or failure in the response rather than throwing.
            EconomyResponse response = economy.depositPlayer(player, totalValue);
            if(response.transactionSuccess()) {
                player.sendMessage(messages.depositSuccess.replace("{TOTAL_VALUE}", String.valueOf(totalValue)));
                // Marks the holder after a successful deposit; the event below is fired only on
                // this success path, carrying the deposited total.
                economyHolder.setTransactionSuccessful(true);
                if (!isClosedEvent) {
                    player.closeInventory();
                }
                MoneyDepositEvent depositEvent = new MoneyDepositEvent(player, totalValue);
                Bukkit.getPluginManager().callEvent(depositEvent);
            } else {
                // On failure items go back to the player; addItem returns whatever did not fit,
                // and those leftovers are dropped at the player's location with the extra error
                // message.
                HashMap<Integer, ItemStack> drops = player.getInventory().addItem(moneyItems.toArray(new ItemStack[0]));
                if (!drops.isEmpty()) {
                    drops.values().forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
                    player.sendMessage(messages.depositErrorExtra);
                } else {
                    player.sendMessage(messages.depositError);
                }
                if (!isClosedEvent) {
                    player.closeInventory();
                }
            }
        } else {
            if (!isClosedEvent) {
                player.closeInventory();
            }
        }
    }

    /**
     * Outer slots of the 3-row deposit screen: top row, bottom row and the two side slots 9 and 17
     * of the middle row.
     */
    private final int[] DEPOSIT_FRAME_SLOTS = new int[] {0,1,2,3,4,5,6,7,8,9,17,18,19,20,21,22,23,24,25,26};
    /**
     * Builds and opens the 27-slot deposit screen, framed when enabled, with the gold item showing
     * a total of 0.
     */
    public Inventory openDepositGUI(@Nonnull Player player) {
        if(depositOpenSound != null) {
            player.playSound(player.getLocation(), depositOpenSound, 1, 1);
        }
        // The holder is created with 2 here, 1 for the withdraw screen and without a number for
        // the main menu.
        Inventory depositInventory = Bukkit.createInventory(new BetterEconomyHolder(player, 2), 27, messages.depositMenuTitle);
        if (depositFillEmpty) {
            for (int frameSlot : DEPOSIT_FRAME_SLOTS) {
                depositInventory.setItem(frameSlot, depositStainedPane);
            }
        }
        // Set after the frame, so the gold item wins if its slot is one of the frame slots.
        depositInventory.setItem(depositGuiDepositGoldSlot, createDepositGuiBaseItem(player, 0));
        player.openInventory(depositInventory);
        return depositInventory;
    }

    /**
     * Clones the template so the cached depositGuiBaseItem is never changed; {TOTAL_VALUE} is
     * filled before PlaceholderAPI runs on each line.
     */
    private ItemStack createDepositGuiBaseItem(Player player, double totalValue) {
        ItemStack cloned = depositGuiBaseItem.clone();
        ItemMeta clonedMeta = cloned.getItemMeta();
        if(pluginUtils.isPlaceholderApiSupported()) {
            clonedMeta.setDisplayName(PlaceholderAPI.setPlaceholders(player, depositGuiDepositGoldDisplayname.replace("{TOTAL_VALUE}", String.valueOf(totalValue))));
            clonedMeta.setLore(depositGuiDepositGoldLore.stream().map(line -> PlaceholderAPI.setPlaceholders(player, line.replace("{TOTAL_VALUE}", String.valueOf(totalValue)))).collect(Collectors.toList()));
        } else {
            clonedMeta.setDisplayName(depositGuiDepositGoldDisplayname.replace("{TOTAL_VALUE}", String.valueOf(totalValue)));
            clonedMeta.setLore(depositGuiDepositGoldLore.stream().map(line -> line.replace("{TOTAL_VALUE}", String.valueOf(totalValue))).collect(Collectors.toList()));
        }
        cloned.setItemMeta(clonedMeta);
        return cloned;
    }

    /**
     * Redraws every selected money entry with its chosen count and refreshes the gold item against
     * the player's current Vault balance.
     */
    public void updateWithdrawGUI(Player player, Inventory withdrawInventory, BetterEconomyHolder betterEconomyHolder) {
        double playerBalance = economy.getBalance(player);

        double totalValue = 0;

        // set money into the gui
        Iterator<Map.Entry<String, Integer>> iterator = betterEconomyHolder.getWithdrawMap().entrySet().iterator();
        while (iterator.hasNext()) { // adds money from the map
            Map.Entry<String, Integer> entry = iterator.next();
            if(moneyMap.containsKey(entry.getKey())) {
                // Counts below zero are skipped; with count 3 and value 2.5 the entry adds 7.5 to
                // the total.
                if (entry.getValue() >= 0) {
                    MoneyData moneyData = moneyMap.get(entry.getKey());
                    double moneyValue = entry.getValue() * moneyData.getValue();
                    totalValue += moneyValue;
                    withdrawInventory.setItem(moneyData.getSlot(), moneyData.buildWithdrawItem(entry.getValue()));
                }
            } else {
                // An identifier no longer present in moneyMap, for example after a reload removed
                // it, has its count reset to 0.
                entry.setValue(0);
            }
        }

            // The gold item compares the balance with the summed total of all selected money.
            ItemStack finalItem = createWithdrawGoldItem(player, playerBalance, totalValue);
            withdrawInventory.setItem(withdrawGuiWithdrawGoldSlot, finalItem);
    }

    /**
     * Builds and opens the withdraw screen with every catalogue money at count 0, filler panes in
     * the remaining slots and the gold item last.
     */
    public Inventory openWithdrawGUI(@Nonnull Player player) {
        if(withdrawOpenSound != null) {
            player.playSound(player.getLocation(), withdrawOpenSound, 1, 1);
        }
        Inventory withdrawInventory = Bukkit.createInventory(new BetterEconomyHolder(player, 1), 9*withdrawGuiRows, messages.withdrawMenuTitle);
        double playerBalance = economy.getBalance(player);
        // Money items go in before the fill loop so it only fills slots no money occupies.
        for(Map.Entry<Integer, MoneyData> entry : moneySlotMap.entrySet()) {
            withdrawInventory.setItem(entry.getKey(), entry.getValue().buildWithdrawItem(0)); // normal gui with 0 values
        }
        if (withdrawFillEmpty) {
            for (int i = 0; i < withdrawInventory.getSize(); i++) {
                ItemStack slotItem = withdrawInventory.getItem(i);
                if (slotItem == null || slotItem.getType() == Material.AIR) {
                    withdrawInventory.setItem(i, withdrawStainedPane);
                }
            }
        }
        // Written after filling, so the gold item replaces any pane in its slot.
        ItemStack finalItem = createWithdrawGoldItem(player, playerBalance, 0);
        withdrawInventory.setItem(withdrawGuiWithdrawGoldSlot, finalItem);
        player.openInventory(withdrawInventory);
        return withdrawInventory;
    }

    /**
     * Builds and opens the main menu with the deposit and withdraw items at their clamped slots,
     * then fills remaining slots when enabled.
     */
    public Inventory openMainGUI(@Nonnull Player player) {
        if(mainOpenSound != null) {
            player.playSound(player.getLocation(), mainOpenSound, 1, 1);
        }
        Inventory mainInventory = Bukkit.createInventory(new BetterEconomyHolder(player), 9*mainGuiRows, messages.mainMenuTitle);
        // The items are placed before filling, so the fill loop leaves their slots alone.
        mainInventory.setItem(depositSlot, createPlaceholderItem(player, depositGoldItem, depositGoldDisplayname,
                depositGoldLore));
        mainInventory.setItem(withdrawSlot, createPlaceholderItem(player, withdrawGoldItem, withdrawGoldDisplayname,
                withdrawGoldLore));
        if(mainFillEmpty) {
            for(int i = 0; i < mainInventory.getSize(); i++) {
                ItemStack slotItem = mainInventory.getItem(i);
                if(slotItem == null || slotItem.getType() == Material.AIR) {
                    mainInventory.setItem(i, mainStainedPane);
                }
            }
        }
        player.openInventory(mainInventory);
        return mainInventory;
    }

    /**
     * Chooses the Enough or Not-enough name and lore by comparing balance with moneyValue; balance
     * 10 and total 7.5 gives Enough, balance 5 gives Not-enough.
     */
    private ItemStack createWithdrawGoldItem(Player player, double balance, double moneyValue) {
        ItemStack itemStack = withdrawBaseItem.clone();
        ItemMeta itemMeta = itemStack.getItemMeta();
        if(pluginUtils.isPlaceholderApiSupported()) {
            // In the name, PlaceholderAPI runs first and {TOTAL_AMOUNT} is replaced afterwards; in
            // the lore the two tokens are replaced first.
            itemMeta.setDisplayName(PlaceholderAPI.setPlaceholders(player, (balance >= moneyValue)
                            ? withdrawGuiWithdrawGoldDisplaynameEnough
                            : withdrawGuiWithdrawGoldDisplaynameNotEnough)
                    .replace("{TOTAL_AMOUNT}", String.valueOf(moneyValue)));
            itemMeta.setLore(((balance >= moneyValue) ? withdrawGuiWithdrawGoldLoreEnough : withdrawGuiWithdrawGoldLoreNotEnough)
                    .stream().map(line -> PlaceholderAPI.setPlaceholders(player, line.replace("{TOTAL_AMOUNT}", String.valueOf(moneyValue)).replace("{BALANCE}", String.valueOf(balance)))).collect(Collectors.toList()));
        } else {
            itemMeta.setDisplayName(((balance >= moneyValue)
                    ? withdrawGuiWithdrawGoldDisplaynameEnough
                    : withdrawGuiWithdrawGoldDisplaynameNotEnough)
                    .replace("{TOTAL_AMOUNT}", String.valueOf(moneyValue)));
            itemMeta.setLore(((balance >= moneyValue) ? withdrawGuiWithdrawGoldLoreEnough : withdrawGuiWithdrawGoldLoreNotEnough)
                    .stream().map(line -> line.replace("{TOTAL_AMOUNT}", String.valueOf(moneyValue)).replace("{BALANCE}", String.valueOf(balance))).collect(Collectors.toList()));
        }
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Without PlaceholderAPI the clone keeps the name and lore already set on the template by
     * createBaseItem, and the passed displayname and lore are not used.
     */
    private ItemStack createPlaceholderItem(Player player, ItemStack baseItem, String displayname, List<String> lore) {
        ItemStack itemStack = baseItem.clone();
        ItemMeta itemMeta = itemStack.getItemMeta();
        if(pluginUtils.isPlaceholderApiSupported()) {
            itemMeta.setDisplayName(PlaceholderAPI.setPlaceholders(player, displayname));
            itemMeta.setLore(PlaceholderAPI.setPlaceholders(player, lore));
        }
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Builds a template item from a config section: a textured head when Material is CUSTOM_HEAD
     * and NBT-API is present, otherwise the named material with optional custom model data.
     */
    public ItemStack createBaseItem(ConfigurationSection itemSection) {
        ItemStack itemStack;
        String materialString = itemSection.getString("Material", "CUSTOM_HEAD");
        if(materialString.equalsIgnoreCase("CUSTOM_HEAD") && pluginUtils.isNbtApiSupported()) {
            itemStack = ItemUtils.buildHead(itemSection.getString("Texture", "ewogICJ0aW1lc3RhbXAiIDogMTU5NDQ0NjkyMDI5NiwKICAicHJvZmlsZUlkIiA6ICJlMWMxYTE5NDdlODY0MTRmODZiYjQyZDgyYTIxY2ZiOCIsCiAgInByb2ZpbGVOYW1lIiA6ICJBbG9uc29BbGlhZ2EiLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTY4YWE3NGNjODg1NzgwNjBkMGZlM2JkOTA4YjM0ZjY5ZjEyZTA3ZjFmODljNWRkYzE1ZTZiZjYwZjA0Y2NjNiIKICAgIH0KICB9Cn0=")
                    , UUID.fromString(moneyUUID));
        } else {
            // An unknown material name falls back to cobblestone.
            Material material = LocalUtils.getMaterial(materialString, Material.COBBLESTONE);
            itemStack = new ItemStack(material);
            int customModelData = pluginUtils.isCustomModelSupported() ? Math.max(0, itemSection.getInt("Custom-model-data", 0)) : 0;
            // Only positive values are written; negative ones were already raised to 0 above.
            if(customModelData > 0) {
                ItemMeta itemMeta = itemStack.getItemMeta();
                itemMeta.setCustomModelData(customModelData);
                itemStack.setItemMeta(itemMeta);
            }
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Name and lore are only set when the section defines them, so the material's defaults
        // stay otherwise.
        if(itemSection.contains("Displayname")) {
            itemMeta.setDisplayName(LocalUtils.colorize(itemSection.getString("Displayname")));
        }
        if(itemSection.contains("Lore")) {
            itemMeta.setLore(LocalUtils.colorize(itemSection.getStringList("Lore")));
        }
        itemMeta.addItemFlags(ItemFlag.values());
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Creates a tagged money stack from a material; a value of zero or less is replaced with
     * 0.001, so the tag always holds a positive value.
     */
    public ItemStack createItemMoney(@Nonnull Material material, int customModelData, @Nonnull String displayname, @Nonnull List<String> lore, double value, int amount) {
        if(value <= 0) {
            value = 0.001;
        }
        ItemStack itemStack = new ItemStack(material, amount);
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Custom model data is applied only when it is at least 1 and the server supports it.
        if(customModelData >= 1) {
            if(pluginUtils.isCustomModelSupported()) {
                itemMeta.setCustomModelData(customModelData);
            }
        }
        itemMeta.setDisplayName(LocalUtils.colorize(displayname));
        double finalValue = value;
        // {VALUE} uses the adjusted value, so a requested 0 shows as "0.001".
        itemMeta.setLore(LocalUtils.colorize(lore.stream().map(line -> line.replace("{VALUE}", String.valueOf(finalValue))).collect(Collectors.toList())));
        itemStack.setItemMeta(itemMeta);
        itemStack.setAmount(amount);
        NBTItem nbtItem = new NBTItem(itemStack);
        nbtItem.setDouble("bettereconomy-money", value);
        nbtItem.setString("bettereconomy-money-uuid", moneyUUID);
        return nbtItem.getItem();
    }

    /**
     * Head-based variant of createItemMoney with the same value rule and the same two NBT tags,
     * but no custom model data.
     */
    public ItemStack createItemMoney(@Nonnull String texture, @Nonnull String displayname, @Nonnull List<String> lore,
                                     double value, int amount) {
        if(value <= 0) {
            value = 0.001;
        }
        // The head is built with moneyUUID parsed as a UUID, so an invalid moneyUUID string makes
        // UUID.fromString throw here.
        ItemStack itemStack = ItemUtils.buildHead(texture, UUID.fromString(moneyUUID));
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(LocalUtils.colorize(displayname));
        double finalValue = value;
        itemMeta.setLore(LocalUtils.colorize(lore.stream().map(line -> line.replace("{VALUE}", String.valueOf(finalValue))).collect(Collectors.toList())));
        itemStack.setItemMeta(itemMeta);
        itemStack.setAmount(amount);
        NBTItem nbtItem = new NBTItem(itemStack);
        nbtItem.setDouble("bettereconomy-money", value);
        nbtItem.setString("bettereconomy-money-uuid", moneyUUID);
        return nbtItem.getItem();
    }
}
