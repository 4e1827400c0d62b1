/*
 * Wraps the creation and safe closing of LoadingDialog.
 */
package com.brabera.chat.base.ui.view.loading;

import android.content.Context;

import com.brabera.chat.base.ui.view.dialog.LoadingDialog;

/**
 * Builds the loading dialog that HttpRestClient.post shows while the request runs.
 */
public class LoadingDialogHelper {
    /**
     * Only builds and configures the dialog; the caller still has to show it, for example with
     * showLoading.
     */
    public static LoadingDialog show(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static void dismiss(LoadingDialog dialog) {
        // A null or already hidden dialog is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
