package com.brabera.chat.biz.trtc.model;

/** A TRTC call coming in: who calls, in which room, "audio" or "video". */
public class IncomingCallInfo {
    public String fromUid;
    public String roomId;
    public int sdkAppId;
    public String type;
}
