package com.brabera.chat.onekeylogin;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.hainan.liaodekaidef.R;

/**
 * The look of the carrier one-key auth page.
 */
public class AuthPageConfig {
    public static ShanYanUIConfig create(Context context) {
        return new ShanYanUIConfig.Builder()
                .setNavText(context.getString(R.string.onekey_nav_title))
                .setLogBtnText(context.getString(R.string.onekey_login_btn))
                .build();
    }
}
