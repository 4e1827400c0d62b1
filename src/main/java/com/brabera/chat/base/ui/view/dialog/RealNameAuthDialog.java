package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;
import android.content.Intent;

import com.brabera.chat.biz.h5.CPFXBannerWebViewActivity;
import com.brabera.chat.core.api.ApiUrls;

/**
 * Asks for real-name authentication. The button runs the given action, or with none opens the
 * real-name web page.
 */
public class RealNameAuthDialog extends BaseTextDialog {

    public RealNameAuthDialog(Context context, String buttonText, String message, Runnable onConfirm) {
        super(context);
        addText(message, 14);
        addButton(buttonText, onConfirm != null ? onConfirm : () -> {
            Intent intent = new Intent(context, CPFXBannerWebViewActivity.class);
            intent.putExtra("hall_master_data", ApiUrls.getUrl("/h5/auth/realname"));
            intent.putExtra("title", "实名认证");
            context.startActivity(intent);
        });
    }
}
