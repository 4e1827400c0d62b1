/*
 * A process-wide singleton holding the current AV call's data and the topic overlay view; a
 * non-null chatData means a call is in progress. AVChatPageLauncher sets the data before opening
 * the call screen, and AVChatActivity clears it in onDestroy.
 */
package com.brabera.chat.biz.p2p.av;

import com.brabera.chat.biz.p2p.av.widgets.AVChatHuatiFloatView;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/** The AV call in progress, if any, and its app-wide topic overlay. */
public class AvChatCache {
    private static final AvChatCache INSTANCE = new AvChatCache();
    private AVChatData chatData;
    private AVChatHuatiFloatView huatiFloatView;

    public static AvChatCache getInstance() {
        return INSTANCE;
    }

    public boolean isAvChatting() {
        return chatData != null;
    }

    public AVChatData getChatData() {
        return chatData;
    }

    public void setChatData(AVChatData chatData) {
        this.chatData = chatData;
    }

    public AVChatHuatiFloatView getHuatiFloatView() {
        return huatiFloatView;
    }

    public void setHuatiFloatView(AVChatHuatiFloatView view) {
        this.huatiFloatView = view;
    }
}
