// Stand-in for the NetEase NIM SDK message type (the SDK is not served).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum { text, image, audio, video, location, file, custom }
