package com.brabera.chat.bean;

/** A member picked for a group session. */
public class Friends {
    private String uid;

    public String getUid() { return uid; }
}
