package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;
import android.content.Intent;

import com.brabera.chat.biz.auth.CPFXVideoShowActivity;

/** Asks for video authentication; the button opens the video-show (authentication) screen. */
public class VideoAuthDialog extends BaseTextDialog {

    public VideoAuthDialog(Context context, String buttonText, String message) {
        super(context);
        addText(message, 14);
        addButton(buttonText, () -> context.startActivity(new Intent(context, CPFXVideoShowActivity.class)));
    }
}
