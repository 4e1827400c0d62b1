/*
 * A more-panel entry that starts a video call for VIDEO and a voice call for any other type,
 * through the container's proxy.
 */
package com.brabera.chat.biz.inputpanel.action;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatAction extends BaseAction {
    private final AVChatType type;

    public AVChatAction(AVChatType type) {
        super(type == AVChatType.VIDEO ? "视频通话" : "语音通话");
        this.type = type;
    }

    @Override
    public void onClick() {
        getContainer().proxy.get().startAudioVideoCall(type);
    }
}
