package com.brabera.chat.biz.p2p;

/**
 * Call options from the server config: hiddenCall hides the audio/video call entries.
 */
public class CallSettings {
    private static boolean hiddenCall;

    public static void setHiddenCall(boolean hidden) {
        hiddenCall = hidden;
    }
}
