// Stand-in for the NetEase NIM SDK custom notification: the "typing" notice sent, the server events received (the SDK is not served).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class CustomNotification {
    private String sessionId;
    private SessionTypeEnum sessionType;
    private CustomNotificationConfig config;
    private String content;

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getSessionId() { return sessionId; }
    public void setSessionType(SessionTypeEnum sessionType) { this.sessionType = sessionType; }
    public void setConfig(CustomNotificationConfig config) { this.config = config; }
    public void setContent(String content) { this.content = content; }
    public String getContent() { return content; }
}
