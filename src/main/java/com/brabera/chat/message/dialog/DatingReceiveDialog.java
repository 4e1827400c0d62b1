package com.brabera.chat.message.dialog;

import android.content.Context;

import com.brabera.chat.base.ui.view.dialog.BaseTextDialog;

/** After a video date: withdraw the income, or chat with the partner. */
public class DatingReceiveDialog extends BaseTextDialog {

    public interface Callback {
        void onWithdraw();

        void onChat();
    }

    public DatingReceiveDialog(Context context, Callback callback) {
        super(context);
        addText("视频收益已到账", 18);
        addButton("去提现", callback::onWithdraw);
        addButton("去聊天", callback::onChat);
    }
}
