/*
 * Each test drives one plug-in job from start to finish. It starts the stub Server over a freshly
 * loaded database, types player lines through act(), and then checks two things: the console text
 * the plug-in printed and the rows it left behind, read through query(). Every test begins on an
 * empty schema, so accounts get ids 1 and 2 in the order they register. Each account starts with
 * 200 in the auction house, and the money and buy tests count from that. Two tests add a CHECK
 * constraint to ah_items so that one insert fails, then check that the item stays with the player.
 */
package com.calbetor.mutzii.auctionshouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.block.Chest;
import org.junit.jupiter.api.Test;

/** One test a job of the plug-in, as a player does it on the stand-in server. */
class JobsTest extends ServerTest {

    @Test
    void enableWritesConfigAndDisable() throws Exception {
        // No config.yml exists yet, so the plug-in is expected to write a default one holding the
        // five MySQL keys and then disable itself; after that, /ah prints no line for Alice.
        String log = start(true);
        File config = new File(folder, "plugins/AuctionsHouse/config.yml");
        String written = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        for (String key : new String[] {"MySQLServer", "MySQLPort", "MySQLUser", "MySQLPass", "MySQLDB"}) {
            assertTrue(written.contains(key + ":"), written);
        }
        assertTrue(log.contains("[Auktion] Plugin Disabled."), log);
        assertFalse(act("Alice /ah").contains("[Alice]"));

        // A second Server in the same folder, now configured with the test database's password,
        // enables the plug-in, so Alice gets the help text.
        writeConfig(PASS);
        start(true);
        assertTrue(act("Alice /ah").contains("[Alice]"));
        // The buffer is cleared first, so the check below sees only what disablePlugins printed.
        output.reset();
        server.getPluginManager().disablePlugins();
        assertTrue(output.toString("UTF-8").contains("[Auktion] Plugin Disabled."));
    }

    @Test
    void help() throws Exception {
        startWithDatabase();
        // The help is expected as nine console lines; the second is the status entry in green (§a)
        // after the [Auktion] tag.
        String[] lines = act("Alice /ah").split("\n");
        assertEquals(9, lines.length);
        assertEquals("[Alice] \u00A7a[Auktion] \u00A7f /ah status", lines[1]);
    }

    @Test
    void register() throws Exception {
        startWithDatabase();
        // Without a password the plug-in only asks for one. With one, it creates an ah_accounts
        // row plus a row with the same id in each of the six ah_accounts_ tables below, with 200
        // as the starting money.
        assertTrue(act("Alice /ah register").contains("Give a password"));
        act("Alice /ah register secret");
        String id = query("SELECT id FROM ah_accounts WHERE playerName = 'Alice'");
        for (String table : new String[] {"language", "limit", "log", "money", "person", "session"}) {
            assertEquals("1", query("SELECT COUNT(*) FROM ah_accounts_" + table + " WHERE id = ?", id), table);
        }
        assertEquals("200", query("SELECT money FROM ah_accounts_money WHERE id = ?", id));
    }

    @Test
    void status() throws Exception {
        startWithDatabase();
        assertTrue(act("Alice /ah status").contains("You have no account"));
        // A stack of 64 pieces counts as 1 item in the storehouse line, so status counts stored
        // entries, not the pieces in them.
        act("Alice /ah register secret", "Alice hold 4:64", "Alice /ah move store");
        String status = act("Alice /ah status");
        assertTrue(status.contains("Storehouse: \u00A7f 1 Items"), status);
        assertTrue(status.contains("Postbox: \u00A7f 0 Items"), status);
        assertTrue(status.contains("Money: \u00A7f 200.0"), status);
    }

    @Test
    void itemInfo() throws Exception {
        startWithDatabase();
        act("Alice /ah register secret");
        // auction() writes the item straight into the tables. Item 276 is shown as Diamond Sword,
        // and its '0' enchantment columns as not enchanted; an id with no auction row gives a
        // notice instead.
        String info = act("Alice /ah iteminfo " + auction("Alice", 276, 50));
        assertTrue(info.contains("Owner:  \u00A7f Alice"), info);
        assertTrue(info.contains("Price: \u00A7f 50"), info);
        assertTrue(info.contains("Item name: \u00A7f Diamond Sword"), info);
        assertTrue(info.contains("Enchanted: \u00A7f No"), info);
        assertTrue(act("Alice /ah iteminfo 99").contains("No item has this auction id"));
    }

    @Test
    void moneyWithdraw() throws Exception {
        startWithDatabase();
        act("Alice /ah register secret");
        // Starting from 200 in the auction house, 50 goes to the economy and leaves 150. Asking
        // for 151 exceeds that, and -1 gets the same refusal, so the stored money stays 150.
        assertTrue(act("Alice /ah money withdraw 50").contains("Money transferred"));
        assertTrue(act("Alice balance").contains("balance 50.0"));
        assertTrue(act("Alice /ah money withdraw 151").contains("Not enough money in the auction house"));
        assertTrue(act("Alice /ah money withdraw -1").contains("Not enough money in the auction house"));
        assertEquals("150", query("SELECT money FROM ah_accounts_money"));
    }

    @Test
    void moneyDeposit() throws Exception {
        startWithDatabase();
        // After the withdrawal, the economy holds 100 and the auction house 100. Depositing 40
        // makes them 60 and 140, and 61 is more than the 60 left in the economy.
        act("Alice /ah register secret", "Alice /ah money withdraw 100");
        assertTrue(act("Alice /ah money deposit 40").contains("Money transferred"));
        assertTrue(act("Alice balance").contains("balance 60.0"));
        assertTrue(act("Alice /ah money deposit 61").contains("Not enough money in your economy account"));
        assertTrue(act("Alice /ah money deposit").contains("Invalid command"));
        assertEquals("140", query("SELECT money FROM ah_accounts_money"));
    }

    @Test
    void moveItemInHand() throws Exception {
        startWithDatabase();
        act("Alice /ah register secret");
        // The auctioned row takes one id, so the item moved from the hand must get the next id,
        // and its postbox row reuses that same id.
        String earlier = auction("Alice", 1, 0);
        act("Alice hold 264:5", "Alice /ah move post");
        String id = query("SELECT id FROM ah_items WHERE itemId = 264 AND itemStack = 5");
        assertEquals(Integer.parseInt(earlier) + 1, Integer.parseInt(id));
        assertEquals(id, query("SELECT id FROM ah_items_postbox"));
        // The hand is emptied (printed as 0:0:0) once the item is stored. With nothing held, move
        // store only answers and writes no row.
        assertTrue(act("Alice inv").contains("hand 0:0:0, inventory []"));
        assertTrue(act("Alice /ah move store").contains("You hold no item in your hand"));
        assertNull(query("SELECT id FROM ah_items_storehouse"));

        // The constraint makes the database reject item 265, and the failed insert is expected to
        // leave the stack in Alice's hand.
        query("ALTER TABLE ah_items ADD CHECK (itemId <> 265)");
        act("Alice hold 265:5", "Alice /ah move store");
        assertTrue(act("Alice inv").contains("hand 265:5:0"));
    }

    @Test
    void buy() throws Exception {
        startWithDatabase();
        act("Alice /ah register secret", "Bob /ah register secret");
        // Alice (account 1) sells item 4 for 50 to Bob (account 2). The item moves into Bob's
        // postbox under the same id and the auction row goes. Money becomes 200 + 50 = 250 and 200
        // - 50 = 150, and the log row names buyer, seller and auction in that order.
        String aid = auction("Alice", 4, 50);
        act("Bob /ah buy " + aid);
        assertEquals("2", query("SELECT playerId FROM ah_items_postbox WHERE id = ?", aid));
        assertNull(query("SELECT id FROM ah_items_auctions"));
        assertEquals("250", query("SELECT money FROM ah_accounts_money WHERE id = 1"));
        assertEquals("150", query("SELECT money FROM ah_accounts_money WHERE id = 2"));
        assertEquals("2 1 " + aid, query("SELECT CONCAT_WS(' ', playerBuyId, playerSellId, itemAuctionsId) FROM ah_items_log"));
        assertTrue(act("Bob /ah buy").contains("Give an auction id"));
    }

    @Test
    void clearPostbox() throws Exception {
        startWithDatabase();
        // The enchanted sword goes into the postbox and back out; both enchantments must return
        // with their levels, in the same order.
        act("Alice /ah register secret", "Alice hold 276:1:0+DAMAGE_ALL=2+KNOCKBACK=1", "Alice /ah move post");
        act("Alice /ah clear postbox");
        assertTrue(act("Alice inv").contains("276:1:0+DAMAGE_ALL=2+KNOCKBACK=1"));
        assertNull(query("SELECT id FROM ah_items_postbox"));
        assertTrue(act("Alice /ah clear postbox").contains("Your postbox is empty"));

        // seq_1_to_36 is MariaDB's sequence table of 36 rows, so this adds 36 single stone items.
        // The next line puts every ah_items row into Alice's postbox. With the sword already
        // carried, clearing is expected to drop at least one item at her place, which
        // World.dropItem prints.
        query("INSERT INTO ah_items (itemId, itemStack, itemBytes, itemDamage, maxStackSize, enchName, enchLevel)"
                + " SELECT 1, 1, 0, 0, 64, '0', '0' FROM seq_1_to_36");
        query("INSERT INTO ah_items_postbox (id, playerId) SELECT id, 1 FROM ah_items");
        assertTrue(act("Alice /ah clear postbox").contains("[world] 1:1:0 dropped at 0 64 0"));
    }

    @Test
    void signsLeftClick() throws Exception {
        startWithDatabase();
        // Bob clicks Alice's status sign before he has an account. Each sign action is x y z,
        // followed by the sign lines separated by '|'.
        act("Alice /ah register secret", "Bob sign 0 64 0 [Auction]|status");
        assertTrue(act("Bob left 0 64 0").contains("You have no account"));
        // The left clicks run in this order: buy item 1 for 30 (170 left); store the held 264,
        // which empties the hand; take the postbox item into that hand; withdraw 100 (70 left,
        // economy 100); deposit 40 (economy 60, house 110). The status sign then shows the 110.
        act("Bob /ah register secret", "Bob hold 264:2",
                "Bob sign 1 64 0 [Auction Item]|Buy|" + auction("Alice", 1, 30),
                "Bob sign 2 64 0 [Auction Item]|move store|Item in Hand",
                "Bob sign 3 64 0 [Auction Post]|withdraw",
                "Bob sign 4 64 0 [Auction Money]|withdraw|100",
                "Bob sign 5 64 0 [Auction Money]|deposit|40",
                "Bob left 1 64 0", "Bob left 2 64 0", "Bob left 3 64 0", "Bob left 4 64 0", "Bob left 5 64 0");
        assertTrue(act("Bob inv").contains("hand 1:1:0"));
        assertEquals("264", query("SELECT itemId FROM ah_items JOIN ah_items_storehouse USING (id)"));
        assertTrue(act("Bob balance").contains("balance 60.0"));
        assertTrue(act("Bob left 0 64 0").contains("Money: \u00A7f 110.0"));
    }

    @Test
    void signRightClick() throws Exception {
        startWithDatabase();
        // Dave never registers, yet right-clicking an item sign is expected to show the item's
        // info.
        act("Alice /ah register secret", "Dave sign 1 64 0 [Auction Item]|Buy|" + auction("Alice", 1, 30));
        assertTrue(act("Dave right 1 64 0").contains("Item name: \u00A7f Stone"));
    }

    @Test
    void chestDeposit() throws Exception {
        startWithDatabase();
        // The sign at 9 65 19 names Alice and sits one block off in each of x, y and z from the
        // chest at 10 64 20. Closing the chest stores each stack as its own row and empties every
        // slot of the chest.
        act("Alice /ah register secret", "Alice sign 9 65 19 [Auction Store]|deposit|Alice",
                "Alice chest 10 64 20 4:64 264:3", "Alice close 10 64 20");
        assertEquals("2", query("SELECT COUNT(*) FROM ah_items_storehouse WHERE playerId = 1"));
        Chest chest = (Chest) server.getWorld("world").getBlockAt(10, 64, 20).getState();
        for (Object item : chest.getBlockInventory().getContents()) {
            assertNull(item);
        }

        // With item 265 rejected, the 4:64 stack is still stored (3 rows in all), and the 265
        // stack is expected back in Alice's inventory rather than lost.
        query("ALTER TABLE ah_items ADD CHECK (itemId <> 265)");
        act("Alice chest 10 64 20 4:64 265:3", "Alice close 10 64 20");
        assertEquals("3", query("SELECT COUNT(*) FROM ah_items_storehouse WHERE playerId = 1"));
        assertTrue(act("Alice inv").contains("inventory [265:3:0]"));
    }
}
