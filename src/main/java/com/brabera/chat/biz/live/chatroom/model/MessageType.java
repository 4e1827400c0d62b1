package com.brabera.chat.biz.live.chatroom.model;

/**
 * Message kinds passed to the room listener's message and system-tip callbacks.
 */
public enum MessageType {
    System,
    SystemNoble,
    Normal,
    Gift,
    Danmu,
    Thumbsup,
    Win,
    Follow,
    Master,
    InRoom,
    Share,
    WheelSurfAward,
    RedBagSended,
    WheelSurfBao;



}
