/*
 * Covers the refusals the jobs depend on: no economy, no account, too little money, and a chest
 * sign that names someone else or sits in the wrong place. It also checks that no JDBC statement
 * is left open and how missing labels and colour codes are shown. Each test checks that the tables
 * keep the values they had before the refused action.
 */
package com.calbetor.mutzii.auctionshouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** The rules and error branches that the jobs rest on. */
class RulesTest extends ServerTest {

    @Test
    void withoutEconomyMoneyIsNotMoved() throws Exception {
        // start(false) leaves Vault out, so no Economy service is registered; both money commands
        // refuse, and the 200 stays.
        writeConfig(PASS);
        start(false);
        act("Alice /ah register secret");
        assertTrue(act("Alice /ah money withdraw 10").contains("No economy found"));
        assertTrue(act("Alice /ah money deposit 10").contains("No economy found"));
        assertEquals("200", query("SELECT money FROM ah_accounts_money"));
    }

    @Test
    void withoutAccountNothingIsDone() throws Exception {
        startWithDatabase();
        act("Alice /ah register secret");
        String aid = auction("Alice", 4, 0);
        // Bob never registers. Of these six lines, all but hold answer with the no-account notice,
        // so it must appear five times, and no item or row moves.
        String said = act("Bob hold 264:5", "Bob /ah move post", "Bob /ah buy " + aid, "Bob /ah money withdraw 1",
                "Bob /ah clear postbox", "Bob /ah iteminfo " + aid);
        assertEquals(5, said.split("You have no account").length - 1, said);
        assertTrue(act("Bob inv").contains("hand 264:5:0"));
        assertNull(query("SELECT id FROM ah_items_postbox"));
        assertEquals(aid, query("SELECT id FROM ah_items_auctions"));
    }

    @Test
    void buyNeedsEnoughMoney() throws Exception {
        startWithDatabase();
        act("Alice /ah register secret", "Bob /ah register secret");
        // A price of 201 is one more than Bob's 200, and id 99 has no auction; neither buy may
        // change any table.
        String aid = auction("Alice", 4, 201);
        act("Bob /ah buy " + aid, "Bob /ah buy 99");
        assertEquals(aid, query("SELECT id FROM ah_items_auctions"));
        assertNull(query("SELECT id FROM ah_items_postbox"));
        assertEquals("200", query("SELECT money FROM ah_accounts_money WHERE id = 2"));
    }

    @Test
    void chestNeedsOwnSignInItsPlace() throws Exception {
        startWithDatabase();
        // The first sign names Bob, so Alice closing that chest stores nothing. The second sign
        // sits directly above its chest instead of at the offset the jobs use, so that chest is
        // not stored either. Only Bob closing the first chest stores, under his id 2.
        act("Alice /ah register secret", "Bob /ah register secret",
                "Alice sign 9 65 19 [Auction Store]|deposit|Bob", "Alice chest 10 64 20 4:64", "Alice close 10 64 20",
                "Alice sign 20 65 20 [Auction Store]|deposit|Alice", "Alice chest 20 64 20 4:64", "Alice close 20 64 20");
        assertNull(query("SELECT id FROM ah_items_storehouse"));
        act("Bob close 10 64 20");
        assertEquals("2", query("SELECT playerId FROM ah_items_storehouse"));
    }

    @Test
    void statementsAreClosed() throws Exception {
        startWithDatabase();
        act("Alice /ah register secret", "Alice hold 276:1:0+DAMAGE_ALL=2", "Alice /ah move post", "Alice /ah iteminfo 1",
                "Alice /ah money withdraw 1", "Alice /ah clear postbox", "Alice /ah status");
        // Reads the plug-in's private connection by reflection to count the statements still open
        // after all these commands; every one must have been closed.
        Field conn = MySQL.class.getDeclaredField("conn");
        conn.setAccessible(true);
        MySQL mySQL = ((Auction) server.getPluginManager().getPlugin("AuctionsHouse")).getMySQL();
        assertEquals(0, ((com.mysql.jdbc.Connection) conn.get(mySQL)).getActiveStatementCount());
    }

    @Test
    void labelsAndColours() throws Exception {
        startWithDatabase();
        act("Alice /ah register secret");
        // A label missing from ah_language_label is shown by its own name inside the dark red
        // notice. &A and &9 turn into the section-sign codes 0 and 9, while &x stays as written.
        query("DELETE FROM ah_language_label WHERE lblName = '#post_empty'");
        assertTrue(act("Alice /ah clear postbox").contains("\u00A74[Notice] \u00A7f #post_empty "));
        query("UPDATE ah_language_label SET contentLang_1 = ? WHERE lblName = '#item_hand'", "&Ablack &9blue &x");
        assertTrue(act("Alice /ah move post").contains("\u00A70black \u00A79blue &x"));
    }
}
