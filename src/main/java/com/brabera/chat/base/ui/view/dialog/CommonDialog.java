package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * Message dialog with a positive button and an optional "取消" button.
 */
public class CommonDialog extends MessageDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        setNegativeButton("取消", listener);
    }
}
