package com.brabera.chat.utils;

/** Keys of the dating data handed over on DataBus / EventBus. */
public final class DatingKeys {
    public static final int VIDEO_DATA = 9001;
    public static final int REFRESH_TRACE_POINT = 9002;
    public static final int GET_POINT = 9003;
    public static final int MSG_TAB_MORE = 9004;

    private DatingKeys() {}
}
