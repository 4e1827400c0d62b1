package com.brabera.chat.utils;

import com.brabera.chat.common.utils.AppLogger;

/**
 * The user's call-taking state as the IM side reads it: the dating system type from the last IM
 * state event and the scene of the current screen. Reset on logout.
 */
public class CallStateManager {
    public static String system = "";
    private static Scene scene = Scene.busy;

    public static void setScene(Scene s) {
        scene = s;
    }

    /** State reported by the RN side, written to the app log with the current state. */
    public static void report(String data) {
        AppLogger.getInstance().log("CALL_STATE", data + " scene=" + scene + " system=" + system);
    }

    public static void onLogin() {
        scene = Scene.normal;
    }

    public static void onLogout() {
        system = "";
        scene = Scene.busy;
    }
}
