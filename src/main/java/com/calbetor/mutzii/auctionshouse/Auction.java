/*
 * Bukkit plugin entry point for an auction house backed by MySQL. onEnable registers a
 * PlayerListener, reads connection settings through loadConfig, and turns a settings-only MySQL
 * object into a connected one. Only when that connection exists does it build the Message, House,
 * Language and Vault helpers and set up the economy; otherwise it disables itself. The helpers
 * receive this plugin and reach one another through its getters. onCommand parses the /ah
 * subcommands and hands the work to House and Message.
 */
package com.calbetor.mutzii.auctionshouse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Auction extends JavaPlugin {

    /**
     * Fields are named after their types. All stay null until onEnable runs, and Message, House,
     * Language and Vault stay null when no database connection was made.
     */
    private Message Message;
    private MySQL MySQL;
    private House House;
    private Language lang;
    private Vault vault;
    private FileConfiguration settings = null;

    public void onEnable() {
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(new PlayerListener(this), this);
        // The map comes back with the keys server, port, name, pass and db, and the lookups below
        // rely on those exact keys.
        HashMap<String, String> map = loadConfig();

        //Verbinde mit Server
        setMySQL(new MySQL(this, map.get("server"), map.get("port"), map.get("name"), map.get("pass"), map.get("db")));
        // The first object only holds the settings. getInstance on it builds a second object
        // through the copy constructor, which is the one that connects, and that object replaces
        // the first.
        setMySQL(getMySQL().getInstance(getMySQL()));

        // Helpers are created only with a live connection. setupEconomy is called after setVault,
        // so getVault returns the new object.
        if (getMySQL().CheckMySQL()) {
            setMessage(new Message(this));
            setHouse(new House(this));
            setLang(new Language(this));
            setVault(new Vault(this));
            getVault().setupEconomy();

        } else {
            // Without a connection the plugin disables itself, and the helper getters keep
            // returning null.
            getServer().getPluginManager().disablePlugin(this);
        }

    }

    /**
     * Reads config.yml from the plugin data folder, creating the folder and an empty file when
     * they are absent. It fills in any missing MySQL key with its default, writes the file back
     * and returns the five values.
     */
    public HashMap<String, String> loadConfig() {
        File cfgDir = getDataFolder();
        File cfgFile = new File(this.getDataFolder(), "config.yml");
        if (!cfgDir.exists()) {
            cfgDir.mkdirs();
        }
        if (!cfgFile.exists()) {
            try {
                cfgFile.createNewFile();
            } catch (IOException e) {

            }
        }
        settings = new YamlConfiguration();
        try {
            // If loading fails, the stack trace is printed and settings stays empty, so every
            // lookup below falls back to its default.
            settings.load(cfgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
        }

        // getString returns the stored value or the given default, and setting it back makes the
        // key appear in the saved file. Example: a file holding only MySQLPort 3307 yields port
        // 3307 and defaults for the other four keys.
        String dbServer = settings.getString("MySQLServer", "localhost");
        settings.set("MySQLServer", dbServer);
        String dbUser = settings.getString("MySQLUser", "root");
        settings.set("MySQLUser", dbUser);
        String dbPort = settings.getString("MySQLPort", "3306");
        settings.set("MySQLPort", dbPort);
        String dbPass = settings.getString("MySQLPass", "dein password");
        settings.set("MySQLPass", dbPass);
        String dbData = settings.getString("MySQLDB", "deine Datenbank");
        settings.set("MySQLDB", dbData);

        // Each key is set to the value in use, so this save writes all five keys.
        try {
            settings.save(cfgFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("server", dbServer);
        map.put("port", dbPort);
        // The map key name carries the MySQLUser value, which the MySQL constructor receives as
        // its user.
        map.put("name", dbUser);
        map.put("pass", dbPass);
        map.put("db", dbData);

        return map;
    }

    /**
     * Handles only the ah command. Non-player senders get false, which Bukkit treats as a usage
     * failure. Any /ah from a player returns true, even with an unknown subcommand.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("ah")) {

            if (!(sender instanceof Player)) {
                return false;
            }
            Player player = (Player) sender;

            if (args.length == 0) {
                // Color 1 prefixes &1, so the line starts green and the inner &0 switches to
                // white: [Auktion] shows in green and the command text in white.
                getMessage().PrivBoxColor("[Auktion] &0 Commands:", player, 1);
                getMessage().PrivBoxColor("[Auktion] &0 /ah status", player, 1);
                getMessage().PrivBoxColor("[Auktion] &0 /ah iteminfo [aid number]", player, 1);
                getMessage().PrivBoxColor("[Auktion] &0 /ah money withdraw [amount]", player, 1);
                getMessage().PrivBoxColor("[Auktion] &0 /ah money deposit  [amount]", player, 1);
                getMessage().PrivBoxColor("[Auktion] &0 /ah clear postbox ", player, 1);
                getMessage().PrivBoxColor("[Auktion] &0 /ah register [password]", player, 1);
                getMessage().PrivBoxColor("[Auktion] &0 /ah buy [auktionsid]", player, 1);
                getMessage().PrivBoxColor("[Auktion] &0 /ah move post|store ", player, 1);
            }

            // The subcommand checks are separate ifs, compared case-insensitively. Since each
            // tests a different word, at most one of them runs.
            if (args.length >= 1) {

                // status, iteminfo, money, clear, buy and move require an account found by player
                // name. register runs without that check.
                if (args[0].equalsIgnoreCase("status")) {
                    if (getHouse().AccountSearch(player.getName()) == true) {
                        getHouse().showPlayerStatus(player);
                    } else {
                        getHouse().displayMessage(player, "#register");
                    }
                }

                if (args[0].equalsIgnoreCase("iteminfo")) {
                    if (getHouse().AccountSearch(player.getName()) == true) {
                        // Without an auction id the command does nothing and sends no message.
                        if (args.length >= 2) {
                            getHouse().showItemInfo(player, args[1]);
                        }
                    } else {
                        getHouse().displayMessage(player, "#register");
                    }
                }

                if (args[0].equalsIgnoreCase("money")) {
                    if (getHouse().AccountSearch(player.getName()) == true) {
                        // The amount goes to House as the raw string. With three arguments but a
                        // second word other than withdraw or deposit, nothing is sent.
                        if (args.length >= 3) {
                            if (args[1].equalsIgnoreCase("withdraw")) {
                                getHouse().TransferWithDraw(player, args[2]);
                            }

                            if (args[1].equalsIgnoreCase("deposit")) {
                                getHouse().TransferDeposit(player, args[2]);
                            }
                        } else {
                            getHouse().displayMessage(player, "#cmd_invalid");
                        }

                    } else {
                        getHouse().displayMessage(player, "#register");
                    }

                }

                if (args[0].equalsIgnoreCase("clear")) {
                    if (getHouse().AccountSearch(player.getName()) == true) {
                        if (args.length >= 2) {
                            if (args[1].equalsIgnoreCase("postbox")) {

                                // clearPostBox returning false is reported as an empty postbox.
                                if (getHouse().clearPostBox(player) == false) {
                                    getHouse().displayMessage(player, "#post_empty");
                                }

                            }
                        }
                    } else {
                        getHouse().displayMessage(player, "#register");
                    }
                }

                if (args[0].equalsIgnoreCase("register")) {
                    if (args.length >= 2) {
                        // The password is passed exactly as typed.
                        getHouse().accountRegister(player, args[1]);
                    } else {
                        getHouse().displayMessage(player, "#register_pw");
                    }
                }

                if (args[0].equalsIgnoreCase("buy")) {
                    if (getHouse().AccountSearch(player.getName()) == true) {
                        if (args.length >= 2) {
                            getHouse().buyItem(player, args[1]);
                        } else {
                            getHouse().displayMessage(player, "#auction_id");
                        }

                    } else {
                        getHouse().displayMessage(player, "#register");
                    }

                }

                if (args[0].equalsIgnoreCase("move")) {
                    // Here the account check comes first, and the argument count is tested in the
                    // else-if chain. post and store both pass the literal 0 with the target table
                    // name. A false result reports that no item is in hand.
                    if (getHouse().AccountSearch(player.getName()) == false) {
                        getHouse().displayMessage(player, "#register");
                    } else if (args.length >= 2) {
                        if (args[1].equalsIgnoreCase("post")) {
                            if (getHouse().saveItemInHand(player, "0", "items_postbox") == false) {
                                getHouse().displayMessage(player, "#item_hand");
                            }
                        }

                        if (args[1].equalsIgnoreCase("store")) {
                            if (getHouse().saveItemInHand(player, "0", "items_storehouse") == false) {
                                getHouse().displayMessage(player, "#item_hand");
                            }
                        }
                    } else {
                        getHouse().displayMessage(player, "#cmd_invalid");
                    }

                }

            }
            return true;
        }
        return false;
    }

    /**
     * Logs at SEVERE level on every disable, including a normal shutdown and the self-disable
     * after a failed connection.
     */
    public void onDisable() {
        this.getServer().getLogger().log(Level.SEVERE, "[Auktion] Plugin Disabled.");
    }

    public Message getMessage() {
        return Message;
    }

    public void setMessage(Message message) {
        Message = message;
    }

    public MySQL getMySQL() {
        return MySQL;
    }

    public void setMySQL(MySQL mySQL) {
        MySQL = mySQL;
    }

    public House getHouse() {
        return House;
    }

    public void setHouse(House house) {
        House = house;
    }

    public Language getLang() {
        return lang;
    }

    public void setLang(Language lang) {
        this.lang = lang;
    }

    public Vault getVault() {
        return vault;
    }

    public void setVault(Vault vault) {
        this.vault = vault;
    }

}
