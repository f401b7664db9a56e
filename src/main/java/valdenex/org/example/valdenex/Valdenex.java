/*
 * Removes or flags inventory items whose type or enchantments break configured rules.
 * loadConfiguration fills the banned, enchantment and whitelist sets from config.yml, and the
 * commands and event handlers all feed item stacks into checkAndRemoveItem. A stack is judged in
 * this order: the holder's blacklist membership, the whitelist, the banned type, then each
 * enchantment. Full inventory scans on join or by command go through scanPlayerInventory, which
 * applies a per-player cooldown. Violations are logged and counted in in-memory maps that the
 * stats command reads back.
 */
package valdenex.org.example.valdenex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class Valdenex extends JavaPlugin implements Listener {

    // 存储被禁止的物品和附魔
    private final Set<Material> bannedItems = ConcurrentHashMap.newKeySet();
    /**
     * Built on ConcurrentHashMap key sets, like bannedItems, and cleared and refilled on every
     * configuration load.
     */
    private final Set<Enchantment> bannedEnchants = ConcurrentHashMap.newKeySet();
    /**
     * Last full-scan time in epoch milliseconds per player UUID; only scanPlayerInventory reads
     * and writes it, so click and open checks never wait on it.
     */
    private final Map<UUID, Long> cooldownMap = new ConcurrentHashMap<>();
    /**
     * Holders of this permission are skipped by every scan path, including blacklisted players.
     */
    private final String bypassPermission = "valdenex.bypass";

    // 配置项
    private boolean safeMode;
    /**
     * These flags and the strings below hold their defaults until the first loadConfiguration run,
     * one tick after enable.
     */
    private boolean scanEnderChest;
    private boolean scanOnJoin;
    private boolean scanOnClick;
    private boolean logToConsole;
    private boolean notifyAdmins;
    /**
     * In milliseconds, compared against the gap between two System.currentTimeMillis readings.
     */
    private long scanCooldown;
    private String warningMessage;
    private String adminNotificationFormat;
    /**
     * Enchantment levels above this are a violation even for enchantments that are not banned, so
     * level 10 passes and level 11 is caught.
     */
    private final int MAX_ENCHANT_LEVEL = 10; // 附魔等级上限

    // 统计数据
    private final Map<UUID, Integer> playerViolationCount = new HashMap<>();
    /**
     * Neither these counters nor the player blacklist are cleared by loadConfiguration, so totals
     * survive /isp-reload but not a restart.
     */
    private final Map<Material, Integer> itemViolationCount = new HashMap<>();
    private final Map<Enchantment, Integer> enchantmentViolationCount = new HashMap<>();

    // 黑名单和白名单
    private final Set<UUID> blacklist = new HashSet<>();
    /**
     * Whitelisted types are exempt from the banned-item and enchantment checks but not from the
     * blacklist rule.
     */
    private final Set<Material> whitelist = new HashSet<>();

    @Override
    public void onEnable() {
        // Config loading, listener and command registration and the banner all run one server tick
        // after enable, so nothing is checked during that first tick.
        new BukkitRunnable() {
            @Override
            public void run() {
                loadConfiguration();
                registerEvents();
                registerCommands();
                printStartupMessage();
            }
        }.runTaskLater(this, 1L);
    }

    /**
     * Also the body of /isp-reload, so it must reset every derived set before refilling it or
     * stale entries would remain.
     */
    private void loadConfiguration() {
        // saveDefaultConfig writes the bundled config only if none exists; reloadConfig then
        // rereads the file from disk so edits are seen.
        saveDefaultConfig();
        reloadConfig();

        // 清理现有配置
        bannedItems.clear();
        // Clearing first keeps removed config entries from lingering after a reload.
        bannedEnchants.clear();
        whitelist.clear();

        // 加载配置
        safeMode = getConfig().getBoolean("safe-mode", true);
        // Each key falls back to the given default when it is absent, so a missing file section
        // enables all scanning.
        scanEnderChest = getConfig().getBoolean("scan-ender-chest", true);
        scanOnJoin = getConfig().getBoolean("scan-on-join", true);
        scanOnClick = getConfig().getBoolean("scan-on-click", true);
        logToConsole = getConfig().getBoolean("log-to-console", true);
        notifyAdmins = getConfig().getBoolean("notify-admins", true);
        scanCooldown = getConfig().getLong("scan-cooldown", 5000);
        // Both messages pass through colorize, so '&' colour codes in config work alongside the
        // '§' codes already in the defaults.
        warningMessage = colorize(getConfig().getString("warning-message", "§c检测到您携带了违禁物品，已自动清除！"));
        adminNotificationFormat = colorize(getConfig().getString("admin-notification-format",
                "§8[&6ValdeNex&8] §c玩家 %player% 携带违禁物品: %item%"));

        // 加载违禁物品
        getConfig().getStringList("banned-items").forEach(item -> {
            try {
                // Upper-casing lets "diamond_sword" match DIAMOND_SWORD; an unknown name makes
                // Material.valueOf throw, which is logged and skipped without stopping the
                // remaining entries.
                bannedItems.add(Material.valueOf(item.toUpperCase()));
            } catch (IllegalArgumentException e) {
                getLogger().warning("无效的物品类型: " + item);
            }
        });

        // 加载违禁附魔
        getConfig().getStringList("banned-enchants").forEach(enchant -> {
            try {
                // getByName returns null for an unknown name, and that entry is dropped without a
                // log line; the catch only covers a thrown IllegalArgumentException.
                Enchantment enchantment = Enchantment.getByName(enchant.toUpperCase());
                if (enchantment != null) {
                    bannedEnchants.add(enchantment);
                }
            } catch (IllegalArgumentException e) {
                getLogger().warning("无效的附魔类型: " + enchant);
            }
        });

        // 加载白名单
        getConfig().getStringList("whitelist-items").forEach(item -> {
            // Parsed the same way as banned-items, so unknown names are logged and skipped.
            try {
                whitelist.add(Material.valueOf(item.toUpperCase()));
            } catch (IllegalArgumentException e) {
                getLogger().warning("无效的白名单物品类型: " + item);
            }
        });
    }

    private void registerEvents() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    private void registerCommands() {
        // getCommand returns null when the command is not declared in plugin.yml, which is
        // reported at severe level instead of failing.
        PluginCommand reloadCmd = getCommand("isp-reload");
        if (reloadCmd != null) {
            reloadCmd.setExecutor((sender, command, label, args) -> {
                loadConfiguration();
                sender.sendMessage(colorize("§a[ValdeNex] §a配置已重载！"));
                return true;
            });
        } else {
            getLogger().severe("【ValdeNex】命令 isp-reload 未注册！请检查 plugin.yml 配置");
        }

        PluginCommand scanCmd = getCommand("isp-scan");
        if (scanCmd != null) {
            scanCmd.setExecutor((sender, command, label, args) -> {
                // With no arguments the sender scans itself, so console senders are refused; the
                // reply is sent even if cooldown or bypass made scanPlayerInventory return early.
                if (args.length == 0) {
                    // 扫描自己的物品栏
                    if (sender instanceof Player) {
                        scanPlayerInventory((Player) sender);
                        sender.sendMessage(colorize("§a[ValdeNex] §a已扫描您的物品栏！"));
                    } else {
                        sender.sendMessage(colorize("§c只有玩家可以使用此命令！"));
                    }
                } else {
                    // 扫描其他玩家的物品栏
                    if (sender.hasPermission("valdenex.admin")) {
                        // Lookup by name only finds online players; a sender without
                        // valdenex.admin gets no reply at all on this branch.
                        Player target = getServer().getPlayer(args[0]);
                        if (target != null) {
                            scanPlayerInventory(target);
                            sender.sendMessage(colorize("§a[ValdeNex] §a已扫描玩家 " + target.getName() + " 的物品栏！"));
                        } else {
                            sender.sendMessage(colorize("§c玩家不在线或不存在！"));
                        }
                    }
                }
                return true;
            });
        } else {
            getLogger().severe("【ValdeNex】命令 isp-scan 未注册！请检查 plugin.yml 配置");
        }

        PluginCommand statsCmd = getCommand("isp-stats");
        if (statsCmd != null) {
            statsCmd.setExecutor((sender, command, label, args) -> {
                if (sender.hasPermission("valdenex.admin")) {
                    sender.sendMessage(colorize("§a[ValdeNex] 违规统计信息："));
                    // 显示玩家违规次数统计
                    sender.sendMessage(colorize("§a玩家违规次数统计："));
                    for (Map.Entry<UUID, Integer> entry : playerViolationCount.entrySet()) {
                        // getPlayer by UUID is null for offline players, so their counts are kept
                        // but not listed.
                        Player player = getServer().getPlayer(entry.getKey());
                        if (player != null) {
                            sender.sendMessage(colorize("&a - " + player.getName() + ": " + entry.getValue() + " 次"));
                        }
                    }
                    // 显示物品违规次数统计
                    sender.sendMessage(colorize("§a物品违规次数统计："));
                    // Keys print through Material's enum name, for example "&a - TNT: 3 次", which
                    // colorize turns into "§a - TNT: 3 次".
                    for (Map.Entry<Material, Integer> entry : itemViolationCount.entrySet()) {
                        sender.sendMessage(colorize("&a - " + entry.getKey() + ": " + entry.getValue() + " 次"));
                    }
                    // 显示附魔违规次数统计
                    sender.sendMessage(colorize("§a附魔违规次数统计："));
                    for (Map.Entry<Enchantment, Integer> entry : enchantmentViolationCount.entrySet()) {
                        sender.sendMessage(colorize("&a - " + entry.getKey().getName() + ": " + entry.getValue() + " 次"));
                    }
                } else {
                    sender.sendMessage(colorize("§c你没有权限使用此命令！"));
                }
                return true;
            });
        } else {
            getLogger().severe("【ValdeNex】命令 isp-stats 未注册！请检查 plugin.yml 配置");
        }

        PluginCommand blacklistCmd = getCommand("isp-blacklist");
        if (blacklistCmd != null) {
            blacklistCmd.setExecutor((sender, command, label, args) -> {
                if (sender.hasPermission("valdenex.admin")) {
                    // Exactly two arguments are required, an action and a name; matching on the
                    // action ignores case, and only online players can be added or removed.
                    if (args.length == 2) {
                        if (args[0].equalsIgnoreCase("add")) {
                            Player target = getServer().getPlayer(args[1]);
                            if (target != null) {
                                blacklist.add(target.getUniqueId());
                                sender.sendMessage(colorize("§a[ValdeNex] 玩家 " + target.getName() + " 已被加入黑名单！"));
                            } else {
                                sender.sendMessage(colorize("§c玩家不在线或不存在！"));
                            }
                        } else if (args[0].equalsIgnoreCase("remove")) {
                            Player target = getServer().getPlayer(args[1]);
                            if (target != null) {
                                blacklist.remove(target.getUniqueId());
                                sender.sendMessage(colorize("§a[ValdeNex] 玩家 " + target.getName() + " 已被从黑名单中移除！"));
                            } else {
                                sender.sendMessage(colorize("§c玩家不在线或不存在！"));
                            }
                        } else {
                            sender.sendMessage(colorize("§c无效的命令参数！用法：/isp-blacklist [add|remove] <玩家名>"));
                        }
                    } else {
                        sender.sendMessage(colorize("§c无效的命令参数！用法：/isp-blacklist [add|remove] <玩家名>"));
                    }
                } else {
                    sender.sendMessage(colorize("§c你没有权限使用此命令！"));
                }
                return true;
            });
        } else {
            getLogger().severe("【ValdeNex】命令 isp-blacklist 未注册！请检查 plugin.yml 配置");
        }
    }

    /**
     * Runs after loadConfiguration, so the mode and the counts of banned items and enchantments
     * reflect the loaded config; with 5000 ms the cooldown shows as 5 seconds through integer
     * division.
     */
    private void printStartupMessage() {
        getLogger().info("\n\u001B[38;5;87m\n" +
                " ██╗████████╗███████╗███╗   ███╗   \u001B[38;5;51m███████╗ ██████╗ █████╗ ███╗   ██╗███╗   ██╗███████╗██████╗ \n" +
                " ██║╚══██╔══╝██╔════╝████╗ ████║   \u001B[38;5;45m██╔════╝██╔════╝██╔══██╗████╗  ██║████╗  ██║██╔════╝██╔══██╗\n" +
                " ██║   ██║   █████╗  ██╔████╔██║   \u001B[38;5;39m███████╗██║     ███████║██╔██╗ ██║██╔██╗ ██║█████╗  ██████╔╝\n" +
                " ██║   ██║   ██╔══╝  ██║╚██╔╝██║   \u001B[38;5;33m╚════██║██║     ██╔══██║██║╚██╗██║██║╚██╗██║██╔══╝  ██╔══██╗\n" +
                " ██║   ██║   ███████╗██║ ╚═╝ ██║██╗\u001B[38;5;27m███████╗╚██████╗██║  ██║██║ ╚████║██║ ╚████║███████╗██║  ██║\n" +
                " ╚═╝   ╚═╝   ╚══════╝╚═╝     ╚═╝╚═╝\u001B[38;5;21m╚══════╝ ╚═════╝╚═╝  ╚═╝╚═╝  ╚═══╝╚═╝  ╚═══╝╚══════╝╚═╝  ╚═╝\n" +
                "\n\u001B[38;5;214m➤ \u001B[1;38;5;226m插件版本：\u001B[38;5;46mv" + this.getDescription().getVersion() +
                "\n\u001B[38;5;214m➤ \u001B[38;5;51m运行模式：\u001B[38;5;198m" + (safeMode ? "安全模式" : "极限模式") +
                "\n\u001B[38;5;214m➤ \u001B[38;5;201m开发者：\u001B[3;38;5;105m示例作者 是个大帅B🍵" +
                "\n\u001B[38;5;214m➤ \u001B[38;5;201m用这个插件的都给我加群！！！\u001B[3;38;5;105m123456789快来啊~🍵" +
                "\n\u001B[38;5;214m➤ \u001B[38;5;51m违禁物品：\u001B[38;5;198m" + bannedItems.size() + " 种 | " +
                "\u001B[38;5;51m违禁附魔：\u001B[38;5;198m" + bannedEnchants.size() + " 种" +
                "\n\u001B[38;5;214m➤ \u001B[38;5;51m扫描冷却：\u001B[38;5;198m" + (scanCooldown / 1000) + " 秒" +
                "\n\u001B[38;5;240m▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁\u001B[0m");
    }

    @Override
    public void onDisable() {
        getLogger().info("\n\u001B[38;5;214m" +
                "╭──────────────────────────────────────────────╮\n" +
                "\u001B[38;5;208m│      \u001B[1;38;5;190mValdeNex 插件已卸载 ✅          \u001B[38;5;208m│\n" +
                "\u001B[38;5;220m│   \u001B[38;5;117m感谢使用 Thanks(･ω･)ﾉ              \u001B[38;5;220m│\n" +
                "\u001B[38;5;46m│     \u001B[3;38;5;105m作者：示例作者 🧋                \u001B[38;5;46m│\n" +
                "\u001B[38;5;214m╰──────────────────────────────────────────────╯\u001B[0m\n");
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Join scans go through the cooldown, so a rejoin within scanCooldown would be skipped
        // were it not cleared on quit.
        if (scanOnJoin) {
            scanPlayerInventory(event.getPlayer());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Dropping the entry makes the next join scan run immediately and keeps the map from
        // growing with departed players.
        cooldownMap.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can click items; other entity types are ignored.
        if (!scanOnClick || !(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        if (hasBypassPermission(player)) return;

        // Both the clicked slot and the stack on the cursor are checked, so an item is caught
        // whether it is being picked up or placed.
        checkAndRemoveItem(event.getCurrentItem(), player);
        checkAndRemoveItem(event.getCursor(), player);
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Unlike the click handler, this ignores scanOnClick and applies no cooldown; every slot
        // of the opened inventory is checked each time it opens.
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        if (hasBypassPermission(player)) return;

        // Inventory iteration can yield null slots, which checkAndRemoveItem returns on at once.
        event.getInventory().forEach(item -> checkAndRemoveItem(item, player));
    }

    private void scanPlayerInventory(Player player) {
        // Bypass is checked before the cooldown, so exempt players never get a cooldown entry.
        if (hasBypassPermission(player)) return;

        long currentTime = System.currentTimeMillis();
        // The timestamp is recorded before processing, so the cooldown starts even if a violation
        // is found partway through the scan.
        if (isCooldownExpired(player, currentTime)) {
            cooldownMap.put(player.getUniqueId(), currentTime);

            processInventory(player.getInventory().getContents(), player);

            if (scanEnderChest) {
                processInventory(player.getEnderChest().getContents(), player);
            }
        }
    }

    /**
     * Example with scanCooldown 5000: a scan at 10000 leaves 14999 blocked (gap 4999) and 15000
     * allowed (gap 5000).
     */
    private boolean isCooldownExpired(Player player, long currentTime) {
        Long lastScan = cooldownMap.get(player.getUniqueId());
        // No entry means no scan since the last quit or since enable, which counts as expired.
        return lastScan == null || (currentTime - lastScan) >= scanCooldown;
    }

    private void processInventory(ItemStack[] items, Player player) {
        // getContents may contain null for empty slots, so they are filtered here.
        for (ItemStack item : items) {
            if (item != null) {
                checkAndRemoveItem(item, player);
            }
        }
    }

    /**
     * A null player is treated as not exempt rather than throwing.
     */
    private boolean hasBypassPermission(Player player) {
        if (player == null) {
            System.out.println("Player is null, cannot check permission.");
            return false;
        }
        return player.hasPermission(bypassPermission);
    }

    private void checkAndRemoveItem(ItemStack item, Player player) {
        // The blacklist runs before the null/AIR and whitelist checks and ignores safeMode, so
        // every real stack a blacklisted player touches is set to amount 0 with a message for each
        // stack.
        if (blacklist.contains(player.getUniqueId())) {
            if (item != null && item.getType() != Material.AIR) {
                item.setAmount(0);
                player.sendMessage(colorize("§c你已被列入黑名单，禁止携带物品！"));
            }
            return;
        }

        // Null and AIR stacks are empty slots and never count as violations.
        if (item == null || item.getType() == Material.AIR) return;

        if (whitelist.contains(item.getType())) return;

        boolean shouldRemove = false;
        String reason = "";

        // 检查物品是否违规
        if (bannedItems.contains(item.getType())) {
            shouldRemove = true;
            reason = "违禁物品: " + item.getType();
            // A banned type records the violation here and skips the enchantment scan, so one
            // stack adds to at most one of the item or enchantment counters.
            itemViolationCount.put(item.getType(), itemViolationCount.getOrDefault(item.getType(), 0) + 1);
        }

        // 检查附魔是否违规
        if (!shouldRemove) {
            // For each enchantment the banned check comes before the level check, and the loop
            // stops at the first hit, so only one reason is reported per stack.
            Map<Enchantment, Integer> enchantments = item.getEnchantments();
            for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                if (bannedEnchants.contains(entry.getKey())) {
                    shouldRemove = true;
                    reason = "违禁附魔: " + entry.getKey().getName();
                    enchantmentViolationCount.put(entry.getKey(), enchantmentViolationCount.getOrDefault(entry.getKey(), 0) + 1);
                    break;
                }
                // 检查附魔等级上限
                if (entry.getValue() > MAX_ENCHANT_LEVEL) {
                    // Example: an unbanned enchantment at level 11 exceeds MAX_ENCHANT_LEVEL 10
                    // and is counted against that enchantment.
                    shouldRemove = true;
                    reason = "超高等级附魔: " + entry.getKey().getName() + " 等级: " + entry.getValue();
                    enchantmentViolationCount.put(entry.getKey(), enchantmentViolationCount.getOrDefault(entry.getKey(), 0) + 1);
                    break;
                }
            }
        }

        if (shouldRemove) {
            // In safe mode the stack keeps its amount; the warning, log entry and player counter
            // below still run.
            if (!safeMode) {
                item.setAmount(0);
            }
            player.sendMessage(warningMessage);
            logViolation(player, item, reason);

            // 统计玩家违规次数
            playerViolationCount.put(player.getUniqueId(), playerViolationCount.getOrDefault(player.getUniqueId(), 0) + 1);
        }
    }

    private boolean isShulkerBox(ItemStack item) {
        return item.getType() == Material.SHULKER_BOX ||
                item.getType() == Material.BLACK_SHULKER_BOX ||
                item.getType() == Material.BLUE_SHULKER_BOX ||
                item.getType() == Material.BROWN_SHULKER_BOX ||
                item.getType() == Material.CYAN_SHULKER_BOX ||
                item.getType() == Material.GRAY_SHULKER_BOX ||
                item.getType() == Material.GREEN_SHULKER_BOX ||
                item.getType() == Material.LIGHT_BLUE_SHULKER_BOX ||
                item.getType() == Material.LIGHT_GRAY_SHULKER_BOX ||
                item.getType() == Material.LIME_SHULKER_BOX ||
                item.getType() == Material.MAGENTA_SHULKER_BOX ||
                item.getType() == Material.ORANGE_SHULKER_BOX ||
                item.getType() == Material.PINK_SHULKER_BOX ||
                item.getType() == Material.PURPLE_SHULKER_BOX ||
                item.getType() == Material.RED_SHULKER_BOX ||
                item.getType() == Material.WHITE_SHULKER_BOX ||
                item.getType() == Material.YELLOW_SHULKER_BOX;
    }

    /**
     * Exceptions from logging or admin notification are caught here, so the caller still goes on
     * to update the player's violation count.
     */
    private void logViolation(Player player, ItemStack item, String reason) {
        if (player == null || item == null) {
            getLogger().severe("[ValdeNex] 参数无效：player 或 item 为 null");
            return;
        }

        // The same item description feeds both the console line and the %item% placeholder.
        String itemName = itemToString(item);
        String logMessage = String.format(
                "[ValdeNex] 玩家 %s 携带违禁物品: %s (原因: %s)",
                player.getName(),
                itemName,
                reason
        );

        try {
            // 控制台日志
            if (logToConsole) {
                getLogger().info(logMessage);
            }

            // 通知管理员
            if (notifyAdmins) {
                // 替换 %player% 和 %item% 占位符
                String notification = adminNotificationFormat
                        .replace("%player%", player.getName())
                        .replace("%item%", itemName);

                // Online players are filtered to those holding valdenex.admin; a violating admin
                // also receives the notification about themselves.
                List<Player> admins = getServer().getOnlinePlayers().stream()
                        .filter(Objects::nonNull) // 过滤空引用
                        .map(onlinePlayer -> (Player) onlinePlayer)
                        .filter(admin -> admin.hasPermission("valdenex.admin"))
                        .toList();

                for (Player admin : admins) {
                    admin.sendMessage(notification);
                }
            }
        } catch (Exception e) {
            // Only the message and stack trace are reported; the violation itself has already been
            // handled by the caller.
            getLogger().severe("[ValdeNex] 日志记录或通知失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a description such as "TYPE (display name) [ENCH_A:5 ENCH_B:3]", omitting the
     * parentheses without a display name and the brackets without enchantments.
     */
    private String itemToString(ItemStack item) {
        if (item == null) return "null";

        StringBuilder sb = new StringBuilder();
        sb.append(item.getType());

        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            sb.append(" (").append(meta.getDisplayName()).append(")");
        }

        Map<Enchantment, Integer> enchantments = item.getEnchantments();
        if (!enchantments.isEmpty()) {
            sb.append(" [");
            boolean first = true;
            for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                // The flag puts a single space between entries but none before the first.
                if (!first) sb.append(" ");
                sb.append(entry.getKey().getName())
                        .append(":")
                        .append(entry.getValue());
                first = false;
            }
            sb.append("]");
        }

        return sb.toString();
    }

    /**
     * Turns every '&' into the '§' colour prefix so config and command text can use either; null
     * becomes an empty string so callers can send the result directly.
     */
    private String colorize(String message) {
        // 确保消息不为null且不是空字符串
        if (message == null) {
            return "";
        }
        if (message.isEmpty()) {
            return message;
        }
        // 如果消息中不包含&字符，可以直接返回原消息
        if (!message.contains("&")) {
            return message;
        }
        try {
            // Every '&' is replaced, including ones not followed by a colour code.
            return message.replace('&', '§');
        } catch (Exception e) {
            // 如果发生未知错误，记录错误并返回原消息
            System.err.println("Error occurred during string replacement: " + e.getMessage());
            return message;
        }
    }

}
