/*
 * Pairs the permission names asked for with the callback that gets the outcome; toString prints
 * the class name then the array, e.g. "PermissionRequest[a, b]".
 */
package com.brabera.chat.biz.permission;

import java.util.Arrays;

/** One queued permission request of a BaseActivity. */
public class PermissionRequest {
    public String[] permissions;
    public PermissionCallback callback;

    public PermissionRequest(String[] permissions, PermissionCallback callback) {
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "PermissionRequest" + Arrays.toString(permissions);
    }
}
