// Stand-in for the NetEase NIM SDK message (the SDK is not served; see MsgService for the local loop).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public interface IMMessage {
    String getUuid();
    String getSessionId();
    SessionTypeEnum getSessionType();
    MsgTypeEnum getMsgType();
    String getContent();
    MsgAttachment getAttachment();
    String getFromAccount();
    Map<String, Object> getRemoteExtension();
    long getTime();
    void setConfig(CustomMessageConfig config);
}
