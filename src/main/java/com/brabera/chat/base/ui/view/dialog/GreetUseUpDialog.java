package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brabera.chat.biz.auth.CPFXVideoShowActivity;
import com.brabera.chat.biz.h5.CPFXBannerWebViewActivity;

/**
 * Tells that the free greetings are used up. The button opens the video recording (when
 * isToCamera) or the web page at url.
 */
public class GreetUseUpDialog extends BaseTextDialog {

    public GreetUseUpDialog(Context context, String title, String description, String btnLabel, boolean isToCamera, String url) {
        super(context);
        addText(title, 18);
        addText(description, 14);
        addButton(btnLabel, () -> {
            Intent intent;
            if (isToCamera) {
                intent = new Intent(context, CPFXVideoShowActivity.class);
            } else if (!TextUtils.isEmpty(url)) {
                intent = new Intent(context, CPFXBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", url);
                intent.putExtra("title", title);
            } else {
                return;
            }
            context.startActivity(intent);
        });
    }
}
