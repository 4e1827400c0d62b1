package com.brabera.chat.biz.p2p.av.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hainan.liaodekaidef.R;

/** A chat-topic prompt with a close button, shown in a screen or as a call overlay. */
public class AVChatHuatiFloatView extends FrameLayout {
    private final TextView content;

    public AVChatHuatiFloatView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_chatting_huati, this, true);
        content = findViewById(R.id.chatting_huati_content);
    }

    public void setMsg(String msg) {
        content.setText(msg);
    }
}
