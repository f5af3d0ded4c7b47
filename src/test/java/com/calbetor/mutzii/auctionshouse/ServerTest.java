/*
 * Gives each test a fresh temp folder and a rebuilt database, starts the stub Server there with
 * the plug-in loaded from target/classes, and collects everything the server and plug-in print in
 * one byte buffer. Tests call startWithDatabase(), or writeConfig() and then start(). They drive
 * players with act() and inspect tables with query(), which opens its own connection on every
 * call, separate from the plug-in's.
 */
package com.calbetor.mutzii.auctionshouse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a fresh folder with the plug-in loaded by its plugin.yml from
 * target/classes, against a database freshly loaded from schema.sql.
 */
abstract class ServerTest {

    /**
     * Connection settings come from db.* system properties, falling back to these defaults.
     */
    static final String HOST = System.getProperty("db.host", "localhost");
    static final String PORT = System.getProperty("db.port", "3306");
    static final String USER = System.getProperty("db.user", "ah");
    static final String PASS = System.getProperty("db.pass", "ahpass");
    static final String NAME = System.getProperty("db.name", "auctionshouse");

    @TempDir
    File folder;
    Server server;
    ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void loadSchema() throws Exception {
        // Connects without a database, drops and recreates it, then runs schema.sql one statement
        // at a time. The file is split wherever a ';' is followed by whitespace up to a newline,
        // and empty pieces, such as the one after the last ';', are skipped.
        String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), "UTF-8");
        try (Connection conn = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/", USER, PASS);
                Statement query = conn.createStatement()) {
            query.execute("DROP DATABASE IF EXISTS " + NAME);
            query.execute("CREATE DATABASE " + NAME);
            query.execute("USE " + NAME);
            for (String sql : schema.split(";\\s*\n")) {
                if (!sql.trim().isEmpty()) {
                    query.execute(sql);
                }
            }
        }
    }

    void writeConfig(String pass) throws Exception {
        File dataFolder = new File(folder, "plugins/AuctionsHouse");
        dataFolder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dataFolder, "config.yml"))) {
            // The port is quoted, so YAML reads it as a string rather than a number.
            writer.write("MySQLServer: " + HOST + "\nMySQLPort: '" + PORT + "'\nMySQLUser: " + USER
                    + "\nMySQLPass: " + pass + "\nMySQLDB: " + NAME + "\n");
        }
    }

    /** Starts the server with the plug-in, Vault first unless withVault is false. */
    String start(boolean withVault) throws Exception {
        // The plug-in is loaded from the compiled classes folder before start() loads any jars in
        // plugins/ and enables them all. The buffer is not reset here, so a second start() returns
        // the log of both runs.
        server = new Server(folder, new PrintStream(output, true, "UTF-8"), withVault);
        server.getPluginManager().loadPlugin(new File("target/classes").toURI().toURL());
        server.start();
        return output.toString("UTF-8");
    }

    void startWithDatabase() throws Exception {
        writeConfig(PASS);
        start(true);
    }

    /** Runs player actions and returns what the console printed meanwhile. */
    String act(String... lines) throws Exception {
        // Reset first, so the result holds only what these lines printed.
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString("UTF-8");
    }

    /** The first column of the first row, or null when there is none. */
    static String query(String sql, Object... params) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + NAME, USER, PASS);
                PreparedStatement query = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                query.setObject(i + 1, params[i]);
            }
            // execute() gives false for updates and DDL, which return null here; a query with no
            // rows also gives null.
            if (!query.execute()) {
                return null;
            }
            ResultSet rs = query.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** An item that Seller auctions from outside the plug-in; returns its aid. */
    static String auction(String seller, int itemId, double price) throws Exception {
        query("INSERT INTO ah_items (itemId, itemStack, itemBytes, itemDamage, maxStackSize, enchName, enchLevel, itemPrice)"
                + " VALUES (?, 1, 0, 0, 64, '0', '0', ?)", itemId, price);
        // MAX(id) is taken as the new row's id, which holds while only this test writes to
        // ah_items. If the seller has no account, the INSERT ... SELECT adds no auction row, but
        // the id is still returned.
        String aid = query("SELECT MAX(id) FROM ah_items");
        query("INSERT INTO ah_items_auctions (id, playerId) SELECT ?, id FROM ah_accounts WHERE playerName = ?", aid, seller);
        return aid;
    }
}
