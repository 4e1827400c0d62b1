/*
 * Reduces the raw grant results to one outcome. onSuccess runs only when the array is non-empty
 * and every entry is granted; otherwise onFailed runs, which does nothing unless overridden.
 */
package com.brabera.chat.biz.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/** A PermissionCallback that only tells whether every asked permission was granted. */
public abstract class PermissionCallback2 implements PermissionCallback {
    @Override
    public void onResult(Activity activity, String[] permissions, int[] grantResults) {
        // A null or empty result array counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        if (granted) {
            onSuccess();
        } else {
            onFailed();
        }
    }

    public abstract void onSuccess();

    public void onFailed() {
    }
}
