package com.brabera.chat.biz.permission;

import android.app.Activity;

/** Receives the system's answer to one queued permission request of a BaseActivity. */
public interface PermissionCallback {
    void onResult(Activity activity, String[] permissions, int[] grantResults);
}
