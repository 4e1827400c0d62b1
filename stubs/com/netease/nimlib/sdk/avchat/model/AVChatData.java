// Stand-in for the NetEase NIM AVChat SDK's AVChatData (the SDK is not served): the call's data as
// the SDK hands it over (account, call type).
package com.netease.nimlib.sdk.avchat.model;

public interface AVChatData {
    String getAccount();

    int getChatType();
}
