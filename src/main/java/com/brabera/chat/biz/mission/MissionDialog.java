package com.brabera.chat.biz.mission;

import android.content.Context;

import com.brabera.chat.base.ui.view.dialog.BaseTextDialog;

/** Tells the user a mission was closed. */
public class MissionDialog extends BaseTextDialog {
    public MissionDialog(Context context, String title) {
        super(context);
        addText(title, 16);
        addButton("知道了", null);
    }
}
