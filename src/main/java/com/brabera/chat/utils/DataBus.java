package com.brabera.chat.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands a value from the screen that starts another screen to that screen: the last value posted
 * under a key is kept until the receiver takes it.
 */
public final class DataBus {
    private static final Map<Integer, Object> values = new ConcurrentHashMap<>();

    private DataBus() {}

    public static void post(int key, Object value) {
        if (value == null) values.remove(key);
        else values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T take(int key) {
        return (T) values.remove(key);
    }
}
