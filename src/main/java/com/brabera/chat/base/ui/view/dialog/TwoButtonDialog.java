package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;

/** A message with a positive and a negative button; the listeners decide when to dismiss. */
public class TwoButtonDialog extends MessageDialog {

    public TwoButtonDialog(Context context) {
        super(context);
    }
}
