// Stand-in for the NetEase NIM AVChat call type (legacy SDK module, not available here).
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType { AUDIO, VIDEO }
