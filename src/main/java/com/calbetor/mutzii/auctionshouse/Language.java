/*
 * Reads language data from database tables whose names come from House.getTableName. Each lookup
 * fetches the whole table with MySQL.select, scans the rows in Java and returns the first match.
 * With no match or an SQLException it returns a fallback: 0, the string null, or the label name
 * unchanged. try-with-resources closes each result set.
 */
package com.calbetor.mutzii.auctionshouse;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

public class Language {

    public final Auction plugin;

    public Language(Auction instance) {
        plugin = instance;
    }

    public int getPlayerLanguageId(Player player) {
        // Resolves the player's id through House, then scans acc_lang the same way as the int
        // overload.
        int playerId = plugin.getHouse().getPlayerId(player);

        try (ResultSet rs = plugin.getMySQL().select(plugin.getHouse().getTableName("acc_lang"))) {

            while (rs.next()) {

                if (playerId == rs.getInt("id")) {
                    return rs.getInt("languageId");
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getPlayerLanguageId(int playerId) {
        try (ResultSet rs = plugin.getMySQL().select(plugin.getHouse().getTableName("acc_lang"))) {

            while (rs.next()) {

                if (playerId == rs.getInt("id")) {
                    return rs.getInt("languageId");
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getItemLanguageId(String itemId, String itemBytes, String itemSecondBytes) {

        try (ResultSet rs = plugin.getMySQL().select(plugin.getHouse().getTableName("items_icon"))) {

            while (rs.next()) {

                // An icon matches only when the id and both byte strings all equal the arguments.
                if (rs.getString("itemId").equals(itemId) && rs.getString("itemBytes").equals(itemBytes) && rs.getString("itemSecondBytes").equals(itemSecondBytes)) {
                    return rs.getInt("itemLanguageId");
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public String getItemName(int itemLanguageId) {
        try (ResultSet rs = plugin.getMySQL().select(plugin.getHouse().getTableName("lang_items"))) {

            while (rs.next()) {

                if (rs.getInt("id") == itemLanguageId) {
                    // Always reads the en column, whatever the player's language.
                    return rs.getString("en");
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Returns the text null, not a null reference, when no row matches.
        return "null";

    }

    public String getTranslatedLabel(String labelName, int languageId) {
        String mainType = "plugin";

        // 0, the fallback of getPlayerLanguageId, is mapped to 1, so unknown players read
        // contentLang_1. A languageId of 2 would read contentLang_2.
        if (languageId == 0) {
            languageId = 1;
        }

        try (ResultSet rs = plugin.getMySQL().select(plugin.getHouse().getTableName("lang_label"))) {

            while (rs.next()) {

                if (rs.getString("mainType").equals(mainType) && rs.getString("lblName").equals(labelName)) {
                    return rs.getString("contentLang_" + languageId);
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return labelName; // Default no change of Argument
    }

}
