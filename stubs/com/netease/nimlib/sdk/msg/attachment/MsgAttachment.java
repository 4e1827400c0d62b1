// Stand-in for the NetEase NIM SDK message attachment (the SDK is not served).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
