// Stand-in for React Native's JavaOnlyMap: a ReadableMap/WritableMap kept in a Java map (numbers
// are held as Double, as JS numbers are). A getter on a missing key throws NoSuchKeyException, as
// the native maps the bridge hands a module do.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> backing = new LinkedHashMap<>();

    /** Builds a map from plain Java values (nested Map/List become maps/arrays). */
    public static JavaOnlyMap from(Map<String, ?> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, ?> e : map.entrySet()) result.backing.put(e.getKey(), JavaOnlyArray.wrap(e.getValue()));
        return result;
    }

    @Override public boolean hasKey(String name) { return backing.containsKey(name); }
    @Override public boolean getBoolean(String name) { return (Boolean) value(name); }
    @Override public double getDouble(String name) { return ((Number) value(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) value(name)).intValue(); }
    @Override public String getString(String name) { return (String) value(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) value(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) value(name); }
    @Override public ReadableType getType(String name) { return JavaOnlyArray.typeOf(value(name)); }

    private Object value(String name) {
        if (!backing.containsKey(name)) throw new NoSuchKeyException(name);
        return backing.get(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> it = backing.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return it.hasNext(); }
            @Override public String nextKey() { return it.next(); }
        };
    }

    @Override public void putString(String key, String value) { backing.put(key, value); }
    @Override public void putInt(String key, int value) { backing.put(key, (double) value); }
    @Override public void putMap(String key, ReadableMap value) { backing.put(key, value); }

    /** Plain Java copy: nested maps/arrays become HashMap/ArrayList. */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : backing.entrySet()) result.put(e.getKey(), JavaOnlyArray.unwrap(e.getValue()));
        return result;
    }

    @Override
    public String toString() {
        return new JSONObject(toHashMap()).toString();
    }
}
