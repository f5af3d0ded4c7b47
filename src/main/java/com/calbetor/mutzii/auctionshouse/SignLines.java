package com.calbetor.mutzii.auctionshouse;

/**
 * One line of a clicked sign.
 */
public class SignLines {

    private String line;

    public SignLines(String line) {
        this.line = line;
    }

    public String getLine() {
        return line;
    }

}
