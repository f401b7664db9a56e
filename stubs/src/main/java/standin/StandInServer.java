// Stand-in for a Minecraft server (see README): loads one plug-in jar and plays the host from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Plays the host from console lines, with one tick passing at the start of each line instead of on
 * a real server's own clock, so a task scheduled d ticks ahead runs before the command of the d-th
 * line after it, and one scheduled with no delay runs at the next line.
 */
public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File baseDir;
    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>(); // by lower-case name
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private JavaPlugin plugin;

    // The console holds every permission and is not a player.
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(File baseDir, PrintStream out) {
        this.baseDir = baseDir;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar bukkit-standin-1.0.jar <plug-in jar>");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (server.line(line == null ? "stop" : line));
    }

    /** Reads plugin.yml through the loader, creates the main class and enables it. */
    public void load(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(baseDir, "plugins/" + description.getName()));
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + description.getName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin.onEnable();
    }

    /** Passes one tick, then handles one console line; returns false after stop. */
    public boolean line(String line) {
        tick++;
        List<Task> due = tasks.stream().filter(task -> task.due() <= tick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.task().run());

        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    plugin.onDisable();
                    return false;
                }
                case "join" -> {
                    StandInPlayer player = known(words[1], true);
                    player.permissions = new HashSet<>(Arrays.asList(words).subList(2, words.length));
                    player.online = true;
                    call(new PlayerJoinEvent(player));
                }
                case "give" -> fill(known(words[1], true).inventory, words);
                case "ender" -> fill(known(words[1], true).enderChest, words);
                case "click" -> {
                    StandInPlayer player = online(words[1]);
                    ItemStack cursor = words.length > 3 ? item(words[3]) : null;
                    call(new InventoryClickEvent(player, player.inventory.getContents()[Integer.parseInt(words[2])], cursor));
                }
                case "open" -> {
                    StandInPlayer player = online(words[1]);
                    Slots chest = new Slots(27);
                    fill(chest, words);
                    call(new InventoryOpenEvent(player, chest));
                    print("chest", chest);
                }
                case "quit" -> {
                    StandInPlayer player = online(words[1]);
                    call(new PlayerQuitEvent(player));
                    player.online = false;
                }
                case "inv" -> {
                    StandInPlayer player = known(words[1], false);
                    print("inventory", player.inventory);
                    print("ender chest", player.enderChest);
                }
                default -> {
                    if (words[0].startsWith("/")) {
                        command(console, words, 0);
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        command(online(words[0]), words, 1);
                    } else {
                        out.println("unknown line: " + line);
                    }
                }
            }
        } catch (Exception e) {
            out.println("cannot do '" + line + "': " + e.getMessage());
        }
        return true;
    }

    private void command(CommandSender sender, String[] words, int at) {
        String name = words[at].substring(1);
        PluginCommand command = plugin.getCommand(name);
        if (command == null) {
            out.println("unknown command: /" + name);
        } else {
            command.execute(sender, name, Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    private void call(Event event) throws IllegalAccessException {
        for (Registration registration : registrations) {
            if (registration.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method().invoke(registration.listener(), event);
                } catch (InvocationTargetException e) {
                    // A handler that throws stops the remaining handlers and the rest of the line,
                    // unlike Bukkit, which logs the exception and goes on with the other handlers.
                    throw new IllegalStateException(e.getCause().toString(), e.getCause());
                }
            }
        }
    }

    private StandInPlayer known(String name, boolean create) {
        StandInPlayer player = create
                ? players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(name))
                : players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException("unknown player " + name);
        }
        return player;
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = known(name, false);
        if (!player.online) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Adds the stacks named from the third word on; nothing is added if one is wrong. */
    private static void fill(Slots slots, String[] words) {
        Arrays.stream(words, 2, words.length).map(StandInServer::item).toList().forEach(slots::add);
    }

    /** Parses MATERIAL[*amount][,ENCHANTMENT=level]...[@DisplayName]. */
    static ItemStack item(String text) {
        String[] named = text.split("@", 2);
        String[] parts = named[0].split(",");
        String[] typeAndAmount = parts[0].split("\\*");
        ItemStack item = new ItemStack(Material.valueOf(typeAndAmount[0].toUpperCase()),
                typeAndAmount.length > 1 ? Integer.parseInt(typeAndAmount[1]) : 1);
        for (int i = 1; i < parts.length; i++) {
            String[] enchant = parts[i].split("=");
            Enchantment enchantment = Enchantment.getByName(enchant[0].toUpperCase());
            if (enchantment == null || enchant.length != 2) {
                throw new IllegalArgumentException("unknown enchantment " + parts[i]);
            }
            item.addUnsafeEnchantment(enchantment, Integer.parseInt(enchant[1]));
        }
        if (named.length > 1) {
            item.getItemMeta().setDisplayName(named[1]);
        }
        return item;
    }

    /** Prints each non-empty slot in the syntax that item() reads. */
    private void print(String label, Slots slots) {
        ItemStack[] items = slots.getContents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                StringBuilder text = new StringBuilder(items[i].getType() + "*" + items[i].getAmount());
                items[i].getEnchantments().forEach((enchantment, level) ->
                        text.append(',').append(enchantment.getName()).append('=').append(level));
                if (items[i].getItemMeta().hasDisplayName()) {
                    text.append('@').append(items[i].getItemMeta().getDisplayName());
                }
                out.println(label + " " + i + ": " + text);
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Player getPlayer(String name) {
        // Only the whole name matches here, unlike Bukkit's getPlayer, which also accepts the
        // start of an online player's name.
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are registered here, unlike Bukkit, which also registers the
        // listener class's own non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                registrations.add(new Registration(listener, method));
            }
        }
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        Task scheduled = new Task(tick + delay, task);
        tasks.add(scheduled);
        return scheduled;
    }

    private record Registration(Listener listener, Method method) {
    }

    private record Task(long due, Runnable task) implements BukkitTask {
    }

    /** A fixed number of slots; a stack whose amount is 0 or less counts as empty. */
    private static final class Slots implements PlayerInventory {
        private final ItemStack[] items;

        Slots(int size) {
            items = new ItemStack[size];
        }

        @Override
        public ItemStack[] getContents() {
            ItemStack[] contents = new ItemStack[items.length];
            for (int i = 0; i < items.length; i++) {
                contents[i] = items[i] != null && items[i].getAmount() > 0 ? items[i] : null;
            }
            return contents;
        }

        @Override
        public Iterator<ItemStack> iterator() {
            return Arrays.asList(getContents()).iterator();
        }

        void add(ItemStack item) {
            int free = Arrays.asList(getContents()).indexOf(null);
            if (free < 0) {
                throw new IllegalStateException("no free slot");
            }
            items[free] = item;
        }
    }

    private final class StandInPlayer implements Player {
        private final UUID id = UUID.randomUUID();
        private final String name;
        private final Slots inventory = new Slots(36);
        private final Slots enderChest = new Slots(27);
        private Set<String> permissions = Set.of();
        private boolean online;

        StandInPlayer(String name) {
            this.name = name;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[-> " + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        @Override
        public PlayerInventory getInventory() {
            return inventory;
        }

        @Override
        public Inventory getEnderChest() {
            return enderChest;
        }
    }
}
