// Stand-in for the TV system framework's key-value record (com.skyworth.framework.skysdk.util.SkyData):
// values by key. Its string form is "key=value;" per entry ("key;" for a null value), with '\',
// '=' and ';' escaped by '\'; the String constructor reads back that form.
package com.skyworth.framework.skysdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entries keep insertion order, and the String constructor drops any text after the last ';'.
 */
public class SkyData {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public SkyData() {
    }

    public SkyData(String data) {
        StringBuilder part = new StringBuilder();
        String key = null;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '\\' && i + 1 < data.length()) {
                part.append(data.charAt(++i));
            } else if (c == '=' && key == null) {
                key = part.toString();
                part.setLength(0);
            } else if (c == ';') {
                if (key == null) {
                    values.put(part.toString(), null);
                } else {
                    values.put(key, part.toString());
                }
                key = null;
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
    }

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void add(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void add(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    public String getString(String key) {
        return values.get(key);
    }

    /**
     * A missing key or a non-numeric value gives 0, since parseInt throws NumberFormatException
     * for both.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return "true".equals(values.get(key));
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            out.append(escape(entry.getKey()));
            if (entry.getValue() != null) {
                out.append('=').append(escape(entry.getValue()));
            }
            out.append(';');
        }
        return out.toString();
    }

    private static String escape(String text) {
        return text.replaceAll("([\\\\=;])", "\\\\$1");
    }
}
