package com.brabera.chat.utils;

/** What the user is doing on a screen; system notices show only in normal, active and chat. */
public enum Scene {
    busy, normal, active, chat
}
