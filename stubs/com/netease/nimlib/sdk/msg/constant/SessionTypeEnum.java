// Stand-in for the NetEase NIM SDK session type (the SDK is not served; the IM server cannot be reached).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum { P2P, Team, ChatRoom }
