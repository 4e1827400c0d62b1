package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;
import android.content.Intent;

import com.brabera.chat.biz.auth.CPFXVideoShowActivity;

/**
 * Shown when the server refuses a woman's paid action (code -10015: video authentication
 * missing): the message, and a button to the video authentication screen.
 */
public class GirlChargeDialog extends BaseTextDialog {
    public static final int CODE_NEED_VIDEO_AUTH = -10015;

    public GirlChargeDialog(Context context, int errorCode, String msg) {
        super(context);
        addText(msg, 14);
        if (errorCode == CODE_NEED_VIDEO_AUTH) {
            addButton("去视频认证", () -> context.startActivity(new Intent(context, CPFXVideoShowActivity.class)));
        }
        addButton("知道了", null);
    }
}
