package com.calbetor.mutzii.auctionshouse;

/**
 * One enchantment of an item: its name and level, as they are joined with ":::" into the
 * enchName and enchLevel columns.
 */
public class EnchList {

    private String enchString;
    private int level;

    public EnchList(String enchString, int level) {
        this.enchString = enchString;
        this.level = level;
    }

    public String getEnchString() {
        return enchString;
    }

    public int getLevel() {
        return level;
    }

}
