package com.brabera.chat.biz.anim.big;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Keeps the big-gift animation list from the server config ("big_gift" preferences, one URL a line)
 * for the gift player.
 */
public class BigGiftLoader {
    public static void load(Context context, List<String> urls) {
        context.getSharedPreferences("big_gift", Context.MODE_PRIVATE).edit()
                .putString("urls", urls == null ? "" : TextUtils.join("\n", urls)).apply();
    }
}
