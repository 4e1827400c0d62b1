package com.brabera.chat.settings;

import com.brabera.chat.common.utils.SharedPrefs;
import com.commonLib.ContextApplication;

import java.io.File;

/**
 * Whether clearing the cache may delete files: enabled by the user's setting "cache_clear_enabled"
 * (default on), available when the cache folder exists.
 */
public class CacheSettings {
    private static final CacheSettings INSTANCE = new CacheSettings();

    public static CacheSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        Object value = SharedPrefs.getInstance(ContextApplication.getContext(), "file_settings").get("cache_clear_enabled", true);
        return !Boolean.FALSE.equals(value);
    }

    public boolean isAvailable() {
        File dir = ContextApplication.getContext().getCacheDir();
        return dir != null && dir.isDirectory();
    }
}
