// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    private final Map<String, Object> values = new HashMap<>();

    /** Replaces the values with the top-level keys of a YAML document. */
    public void loadFromString(String contents) {
        values.clear();
        Map<String, Object> map = new Yaml().load(contents);
        if (map != null) {
            values.putAll(map);
        }
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public long getLong(String path, long def) {
        return values.get(path) instanceof Number value ? value.longValue() : def;
    }

    public String getString(String path, String def) {
        return values.get(path) instanceof String value ? value : def;
    }

    /** The list's entries as strings, or an empty list when the key holds no list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (values.get(path) instanceof List<?> value) {
            value.forEach(entry -> list.add(String.valueOf(entry)));
        }
        return list;
    }
}
