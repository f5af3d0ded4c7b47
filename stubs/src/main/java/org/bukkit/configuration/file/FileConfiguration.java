// Stand-in for the Bukkit server API: flat settings kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration {
    protected Map<String, Object> values = new LinkedHashMap<String, Object>();

    public abstract void load(File file) throws IOException, InvalidConfigurationException;

    public abstract void save(File file) throws IOException;

    public String getString(String path, String def) {
        // Dotted paths are one flat key here, where Bukkit walks nested sections.
        Object value = values.get(path);
        return value != null ? value.toString() : def;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }
}
