package com.brabera.chat.biz.p2p.message.event;

/** A request to verify as a real person (event 640). */
public class RealPersonEvent {
    private String uid;
    private String nickname;
    private String avatar;
    private String content;

    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getContent() { return content; }
}
