/*
 * Opens the shared web screen on the given URL with the title 客服; a null context does nothing.
 */
package com.brabera.chat.biz.h5;

import android.content.Context;
import android.content.Intent;

/** The customer-service web page. */
public class CPFXKeFuActivity extends CPFXBannerWebViewActivity {

    public static void start(String url, Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, CPFXKeFuActivity.class);
        intent.putExtra("hall_master_data", url);
        intent.putExtra("title", "客服");
        context.startActivity(intent);
    }
}
