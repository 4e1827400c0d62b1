package com.brabera.chat.store.local;

import android.content.Context;

import com.commonLib.ContextApplication;

/**
 * The app's local key-value store for the logged-in user ("local_store" preferences).
 */
public class LocalStore {
    private static final LocalStore instance = new LocalStore();

    public static LocalStore getInstance() {
        return instance;
    }

    public void clear() {
        ContextApplication.getContext().getSharedPreferences("local_store", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
