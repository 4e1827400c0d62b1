// Stand-in for the NetEase NIM SDK custom-notification options (the SDK is not served).
package com.netease.nimlib.sdk.msg.model;

public class CustomNotificationConfig {
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
