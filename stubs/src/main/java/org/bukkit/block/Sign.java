// Stand-in for the Bukkit server API: a sign with its four lines.
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines = {"", "", "", ""};

    public Sign(Block block, String... lines) {
        super(block);
        System.arraycopy(lines, 0, this.lines, 0, Math.min(lines.length, 4));
    }

    public String getLine(int index) {
        return lines[index];
    }
}
