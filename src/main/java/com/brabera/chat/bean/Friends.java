package com.brabera.chat.bean;

/** A member picked for a group session. */
public class Friends {
    private String uid;
    private String nickname;

    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
}
