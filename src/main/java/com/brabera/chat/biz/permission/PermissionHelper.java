package com.brabera.chat.biz.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brabera.chat.AppManager;
import com.brabera.chat.base.ui.activity.BaseActivity;
import com.commonLib.ContextApplication;

/** Permission checks, and requests queued through the top BaseActivity. */
public class PermissionHelper {
    public static boolean hasPermissions(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(ContextApplication.getContext(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks through the top BaseActivity's queue. With no BaseActivity on top nothing can ask, so
     * the callback gets the current state. Callers on other threads (React Native's module thread)
     * are handed to the main thread, where the activity asks.
     */
    public static void requestPermissions(PermissionCallback2 callback, String... permissions) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> requestPermissions(callback, permissions));
            return;
        }
        AppCompatActivity top = AppManager.getInstance().getTopActivity();
        if (top instanceof BaseActivity) {
            ((BaseActivity) top).requestPermission(callback, permissions);
        } else if (hasPermissions(permissions)) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }
}
