package com.brabera.chat.biz.live.chatroom.model;

/**
 * Process-wide mutable room flags; enabled starts true, muted false.
 */
public class RoomFlags {
    public static boolean enabled = true;
    public static boolean muted;

}
