// Stand-in for the NetEase NIM SDK's chat room message type: the SDK is not on Maven Central.
// The app only keeps these messages in a list (ChatRoomState), so this adds nothing to IMMessage.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ChatRoomMessage extends IMMessage {
}
