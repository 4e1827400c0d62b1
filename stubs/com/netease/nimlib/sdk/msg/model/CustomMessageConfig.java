// Stand-in for the NetEase NIM SDK per-message options (the SDK is not served).
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableHistory = true;
    public boolean enableSelfSync = true;
    public boolean enableUnreadCount = true;
}
