// Stand-in for the TV system framework's key-value record (com.skyworth.framework.skysdk.util.SkyData):
// values by key. It reads no encoded string form: one built from a string starts empty.
package com.skyworth.framework.skysdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkyData {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public SkyData() {
    }

    public SkyData(String data) {
    }

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void add(String key, int value) {
        values.put(key, value);
    }

    public void add(String key, boolean value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
