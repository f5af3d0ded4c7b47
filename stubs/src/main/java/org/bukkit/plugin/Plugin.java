// Stand-in for the Bukkit server API: a plug-in as the server calls it.
package org.bukkit.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface Plugin {
    void onEnable();

    void onDisable();

    boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
