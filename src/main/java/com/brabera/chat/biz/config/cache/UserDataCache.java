package com.brabera.chat.biz.config.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-user data kept in memory for the logged-in account; emptied on logout.
 */
public class UserDataCache {
    private static final Map<String, Object> cache = new HashMap<>();

    public static synchronized void clear() {
        cache.clear();
    }
}
