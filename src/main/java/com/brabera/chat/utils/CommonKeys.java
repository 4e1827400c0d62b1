package com.brabera.chat.utils;

/** EventBus keys shared by all screens (kept clear of the numeric IM event ids 600-699). */
public class CommonKeys {
    public static final int CLOSE_DATING_VIEW = 1001;
    public static final int DATING_DISMISS = 1002;
    public static final int DATING_RESET = 1003;
    public static final int DATING_AGREED = 1004;
}
