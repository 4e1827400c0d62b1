package com.brabera.chat.rn;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;

/** Reads JS values into plain Java ones. */
public class ReadableUtils {

    /** The value under key: null, Boolean, Long (whole numbers) or Double, String, ReadableMap or List. */
    public static Object getValue(ReadableMap map, String key) {
        switch (map.getType(key)) {
            case Boolean:
                return map.getBoolean(key);
            case Number:
                double d = map.getDouble(key);
                // JS has only doubles; whole numbers are sent without ".0".
                return d == Math.rint(d) && Math.abs(d) < 9.0E15 ? (Object) (long) d : (Object) d;
            case String:
                return map.getString(key);
            case Map:
                return map.getMap(key);
            case Array:
                return toList(map.getArray(key));
            default:
                return null;
        }
    }

    public static List<Object> toList(ReadableArray array) {
        return array.toArrayList();
    }
}
