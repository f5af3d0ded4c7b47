// Stand-in for a Bukkit server, not the real one: it loads the plug-ins in plugins/, keeps one
// world and its players, and reads player actions from standard input, one a line (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;

public class Server {
    private final File pluginFolder;
    private final PrintStream out;
    private final PluginManager pluginManager;
    private final ServicesManager servicesManager = new ServicesManager();
    private final Logger logger = Logger.getAnonymousLogger();
    private final World world;
    private final Map<String, Player> players = new HashMap<String, Player>();

    /** Vault comes first, unless withVault is false. */
    public Server(File folder, PrintStream out, boolean withVault) {
        this.pluginFolder = new File(folder, "plugins");
        this.out = out;
        this.world = new World("world", out);
        pluginFolder.mkdirs();
        pluginManager = new PluginManager(this, pluginFolder);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                Server.this.out.println(record.getLevel() + " " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        if (withVault) {
            pluginManager.addPlugin("Vault", new Vault());
        }
    }

    /** Loads each jar in plugins/, then enables every plug-in in the order loaded. */
    public void start() throws Exception {
        File[] jars = pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        Arrays.sort(jars);
        for (File jar : jars) {
            pluginManager.loadPlugin(jar.toURI().toURL());
        }
        pluginManager.enablePlugins();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Only prints the message with a [broadcast] prefix and returns nothing; Bukkit's version
     * sends it to every online player and returns how many received it.
     */
    public void broadcastMessage(String message) {
        out.println("[broadcast] " + message);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /** One player action: "<player> <action> ...", as listed in the README. */
    public void handle(String line) {
        String[] words = line.trim().split(" +");
        if (words.length < 2) {
            return;
        }
        Player player = players.get(words[0]);
        if (player == null) {
            player = new Player(words[0], world, out);
            players.put(words[0], player);
        }
        try {
            if (words[1].startsWith("/")) {
                if (!pluginManager.dispatchCommand(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length))) {
                    out.println("Unknown command " + words[1]);
                }
            } else if (words[1].equals("hold")) {
                player.getInventory().setItemInHand(parseStack(words[2]));
            } else if (words[1].equals("inv")) {
                List<ItemStack> carried = new ArrayList<ItemStack>();
                for (ItemStack item : player.getInventory().getContents()) {
                    if (item != null) {
                        carried.add(item);
                    }
                }
                out.println("[" + player.getName() + "] hand " + player.getItemInHand() + ", inventory " + carried);
            } else if (words[1].equals("balance")) {
                RegisteredServiceProvider<Economy> economy = servicesManager.getRegistration(Economy.class);
                out.println("[" + player.getName() + "] balance " + (economy == null ? "no economy" : economy.getProvider().getBalance(player.getName())));
            } else {
                Block block = world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                if (words[1].equals("sign")) {
                    world.setState(new Sign(block, line.trim().split(" +", 6)[5].split("\\|")));
                } else if (words[1].equals("chest")) {
                    Chest chest = new Chest(block);
                    for (int i = 5; i < words.length; i++) {
                        chest.getBlockInventory().addItem(parseStack(words[i]));
                    }
                    world.setState(chest);
                } else if (words[1].equals("left") || words[1].equals("right")) {
                    Action action = words[1].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
                    pluginManager.callEvent(new PlayerInteractEvent(player, action, block));
                } else if (words[1].equals("close")) {
                    Chest chest = (Chest) block.getState();
                    pluginManager.callEvent(new InventoryCloseEvent(player, new InventoryView(chest.getBlockInventory())));
                } else {
                    out.println("Unknown action " + words[1]);
                }
            }
        } catch (Exception e) {
            (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(out);
        }
    }

    /** typeId[:amount[:damage]], then +NAME=level for each enchantment; the data value is the damage. */
    public static ItemStack parseStack(String text) {
        String[] parts = text.split("\\+");
        String[] numbers = parts[0].split(":");
        short damage = numbers.length > 2 ? Short.parseShort(numbers[2]) : 0;
        int amount = numbers.length > 1 ? Integer.parseInt(numbers[1]) : 1;
        ItemStack stack = new ItemStack(Integer.parseInt(numbers[0]), amount, damage, (byte) damage);
        Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();
        for (int i = 1; i < parts.length; i++) {
            String[] enchantment = parts[i].split("=");
            enchantments.put(Enchantment.getByName(enchantment[0]), Integer.parseInt(enchantment[1]));
        }
        stack.addEnchantments(enchantments);
        return stack;
    }

    /** Starts in the current folder; "--no-vault" leaves Vault out. Stops at the end of input. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Server server = new Server(new File("."), out, !Arrays.asList(args).contains("--no-vault"));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.handle(line);
        }
        server.getPluginManager().disablePlugins();
    }
}
