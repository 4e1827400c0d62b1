package com.brabera.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brabera.chat.base.ui.view.dialog.BaseTextDialog;

/**
 * New version prompt. "立即更新" opens jumpUrl (a store page) when given, else the download
 * updateUrl. updateType 2 is optional ("以后再说" closes); 3 is forced (no way to close).
 */
public class UpdateDialog extends BaseTextDialog {
    public static final int TYPE_FORCED = 3;

    public UpdateDialog(Context context, String versionText, String updateMessage, int updateType, String updateUrl, String jumpUrl) {
        super(context);
        addText(versionText, 18);
        addText(updateMessage, 14);
        String target = TextUtils.isEmpty(jumpUrl) ? updateUrl : jumpUrl;
        // A forced update keeps the dialog open after the download page opens.
        addButton("立即更新", null).setOnClickListener(v -> {
            if (updateType < TYPE_FORCED) dismiss();
            if (!TextUtils.isEmpty(target)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        if (updateType < TYPE_FORCED) {
            addButton("以后再说", null);
        }
    }
}
