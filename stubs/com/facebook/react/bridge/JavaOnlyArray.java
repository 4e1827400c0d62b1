// Stand-in for React Native's JavaOnlyArray: a ReadableArray kept in a Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JavaOnlyArray implements ReadableArray {
    private final List<Object> backing = new ArrayList<>();

    /** Builds an array from plain Java values (nested Map/List become maps/arrays). */
    public static JavaOnlyArray from(List<?> list) {
        JavaOnlyArray result = new JavaOnlyArray();
        for (Object o : list) result.backing.add(wrap(o));
        return result;
    }

    @SuppressWarnings("unchecked")
    static Object wrap(Object o) {
        if (o instanceof Map) return JavaOnlyMap.from((Map<String, ?>) o);
        if (o instanceof List) return from((List<?>) o);
        if (o instanceof Number) return ((Number) o).doubleValue();
        return o;
    }

    static Object unwrap(Object o) {
        if (o instanceof JavaOnlyMap) return ((JavaOnlyMap) o).toHashMap();
        if (o instanceof ReadableArray) return ((ReadableArray) o).toArrayList();
        return o;
    }

    static ReadableType typeOf(Object o) {
        if (o == null) return ReadableType.Null;
        if (o instanceof Boolean) return ReadableType.Boolean;
        if (o instanceof Number) return ReadableType.Number;
        if (o instanceof ReadableMap) return ReadableType.Map;
        if (o instanceof ReadableArray) return ReadableType.Array;
        return ReadableType.String;
    }

    @Override public int size() { return backing.size(); }
    @Override public ReadableType getType(int index) { return typeOf(backing.get(index)); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object o : backing) result.add(unwrap(o));
        return result;
    }
}
