// Stand-in for the Bukkit server API: loads, enables and disables plug-ins and hands them
// commands and events.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final File pluginFolder;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Set<Plugin> enabled = new HashSet<Plugin>();
    private final Map<String, Plugin> commands = new HashMap<String, Plugin>();
    private final List<RegisteredHandler> handlers = new ArrayList<RegisteredHandler>();

    public PluginManager(Server server, File pluginFolder) {
        this.server = server;
        this.pluginFolder = pluginFolder;
    }

    /** Loads a plug-in from a jar or a class folder by the plugin.yml at its top. */
    @SuppressWarnings("unchecked")
    public void loadPlugin(URL location) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {location}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = (Map<String, Object>) new Yaml().load(in);
        }
        Class<?> main = loader.loadClass((String) description.get("main"));
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        addPlugin((String) description.get("name"), plugin);
        Map<String, Object> declared = (Map<String, Object>) description.get("commands");
        if (declared != null) {
            for (String command : declared.keySet()) {
                commands.put(command, plugin);
            }
        }
    }

    public void addPlugin(String name, JavaPlugin plugin) {
        plugin.init(server, new File(pluginFolder, name));
        plugins.put(name, plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void enablePlugins() {
        for (Plugin plugin : plugins.values()) {
            enabled.add(plugin);
            plugin.onEnable();
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            // Listeners stay registered here, unlike Bukkit, which drops them on disable; only the
            // enabled check in callEvent keeps them from running.
            plugin.onDisable();
        }
    }

    public void disablePlugins() {
        for (Plugin plugin : plugins.values()) {
            disablePlugin(plugin);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new RegisteredHandler(plugin, listener, method));
            }
        }
    }

    /** Hands the event to each handler of an enabled plug-in whose parameter takes it. */
    public void callEvent(Object event) throws Exception {
        // Handlers run in registration order here, with no priorities as in Bukkit.
        for (RegisteredHandler handler : handlers) {
            if (enabled.contains(handler.plugin) && handler.method.getParameterTypes()[0].isInstance(event)) {
                // A handler's exception reaches the caller here, wrapped by reflection, where
                // Bukkit logs it and goes on to the next handler.
                handler.method.invoke(handler.listener, event);
            }
        }
    }

    /** Returns false when no enabled plug-in declares the command. */
    public boolean dispatchCommand(CommandSender sender, String name, String[] args) {
        Plugin plugin = commands.get(name);
        if (plugin == null || !enabled.contains(plugin)) {
            return false;
        }
        plugin.onCommand(sender, new Command(name), name, args);
        return true;
    }

    private static class RegisteredHandler {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        RegisteredHandler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }
}
