package com.brabera.chat.biz.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.commonLib.ContextApplication;

/**
 * The IM (NetEase) account and token of the logged-in user, kept in the "im_account" preferences.
 */
public class ImAccountStore {
    private static SharedPreferences prefs() {
        return ContextApplication.getContext().getSharedPreferences("im_account", Context.MODE_PRIVATE);
    }

    public static void setAccount(String account) {
        prefs().edit().putString("account", account).apply();
    }

    public static void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }
}
