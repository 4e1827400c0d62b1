package com.brabera.chat.config;

/**
 * Build switches. isEnabled says whether the TRTC call engine is in use, so screens sync its state
 * on resume during a call.
 */
public class AppConfig {
    public static boolean isEnabled() {
        return true;
    }
}
