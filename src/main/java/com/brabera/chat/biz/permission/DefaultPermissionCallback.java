package com.brabera.chat.biz.permission;

import android.app.Activity;

/** Used when a caller passes no callback: the request still runs, the answer is not acted on. */
public class DefaultPermissionCallback implements PermissionCallback {
    @Override
    public void onResult(Activity activity, String[] permissions, int[] grantResults) {
    }
}
