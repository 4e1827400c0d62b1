package com.brabera.chat.login.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brabera.chat.data.user.UserLoginInfo;

/**
 * Saved accounts, one JSON record per openid, in the "account_store" preferences file.
 */
public class AccountStore {
    private static AccountStore instance;
    private final Context context;

    private AccountStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("account_store", Context.MODE_PRIVATE);
    }

    /** Restores the account saved under openid as the current UserLoginInfo; null when none is saved. */
    public UserLoginInfo find(String openid) {
        String json = TextUtils.isEmpty(openid) ? null : prefs().getString(openid, null);
        return json == null ? null : UserLoginInfo.restore(json);
    }

    public void save(UserLoginInfo info, String openid) {
        if (!TextUtils.isEmpty(openid)) {
            prefs().edit().putString(openid, info.toJson()).apply();
        }
    }
}
