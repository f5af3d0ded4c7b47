/*
 * Sends chat text, either broadcast to the server or to one player. The Color variants prefix
 * &ColorID and turn the codes &0 to &9 and &A into Bukkit color strings before sending.
 */
package com.calbetor.mutzii.auctionshouse;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Message {

    public final Auction plugin;

    public Message(Auction instance) {
        plugin = instance;
    }

    public void BoxNormal(String Message) {
        plugin.getServer().broadcastMessage(Message);
    }

    public void BoxColor(String Message, int ColorID) {

        // Example: ColorID 4 and Hi give &4Hi, which becomes Hi in dark red.
        Message = "&" + ColorID + Message;
        Message = ReplaceColors(Message);

        plugin.getServer().broadcastMessage(Message);
    }

    public void PrivBoxNormal(String Message, Player player) {
        player.sendMessage(Message);
    }

    public void PrivBoxColor(String Message, Player player, int ColorID) {

        Message = "&" + ColorID + Message;
        Message = ReplaceColors(Message);

        player.sendMessage(Message);
    }

    /**
     * Each code is replaced wherever it appears, so codes written inside the text are colored too.
     * replaceAll takes a regex, but these patterns hold no special characters.
     */
    private String ReplaceColors(String Message) {
        Message = Message.replaceAll("&0", ChatColor.WHITE.toString());
        Message = Message.replaceAll("&1", ChatColor.GREEN.toString());
        Message = Message.replaceAll("&2", ChatColor.DARK_GREEN.toString());
        Message = Message.replaceAll("&3", ChatColor.DARK_AQUA.toString());
        Message = Message.replaceAll("&4", ChatColor.DARK_RED.toString());
        Message = Message.replaceAll("&5", ChatColor.DARK_PURPLE.toString());
        Message = Message.replaceAll("&6", ChatColor.GOLD.toString());
        Message = Message.replaceAll("&7", ChatColor.GRAY.toString());
        Message = Message.replaceAll("&8", ChatColor.DARK_GRAY.toString());
        Message = Message.replaceAll("&9", ChatColor.BLUE.toString());
        Message = Message.replaceAll("&A", ChatColor.BLACK.toString());

        return Message;
    }

}
