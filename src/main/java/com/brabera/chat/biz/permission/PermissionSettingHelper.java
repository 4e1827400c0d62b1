/*
 * Shows a confirm dialog that names the refused permissions in readable words and, on confirm,
 * opens this app's details page in the system settings; showSettingDialog turns each permission
 * into a label through nameOf and joins the labels in order.
 */
package com.brabera.chat.biz.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.brabera.chat.base.ui.view.dialog.ConfirmDialog;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Explains which refused permissions are needed and leads to the app's system settings page. */
public class PermissionSettingHelper {

    public static void showSettingDialog(Activity activity, List<String> permissions) {
        // A missing or finishing activity gets no dialog at all.
        if (activity == null || activity.isFinishing()) return;
        // Insertion-ordered set: read and write storage share one label, which then appears once,
        // where it first came.
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) names.add(nameOf(permission));
        new ConfirmDialog(activity, "权限设置", "请在设置中开启" + String.join("、", names) + "权限", "去设置", true,
                () -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)))).show();
    }

    static String nameOf(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            default:
                // Other permissions fall back to the part after the last dot, e.g.
                // "android.permission.READ_CONTACTS" becomes "READ_CONTACTS"; a name without a dot
                // is kept whole.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
