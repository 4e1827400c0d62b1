package com.brabera.chat.biz.stat;

import com.brabera.chat.utils.TrackManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks what happens to each dating invite ("get", "busy", "timeout", "deny", ...), tagged with
 * where it came from (source) and the dating system type of the last invite (system).
 */
public class DatingLogger {
    public static String source = "";
    public static String system = "";

    public static void log(String event, String uid, String timestamp) {
        try {
            JSONObject props = new JSONObject();
            props.put("event", event);
            props.put("uid", uid);
            props.put("timestamp", timestamp);
            props.put("source", source);
            props.put("system", system);
            TrackManager.getInstance().track("video_dating", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
