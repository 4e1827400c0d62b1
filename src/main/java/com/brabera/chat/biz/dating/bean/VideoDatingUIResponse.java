package com.brabera.chat.biz.dating.bean;

import com.brabera.chat.common.net.HttpBaseResponse;
import com.google.gson.JsonObject;

/**
 * UI config of a dating screen: the start page (peer avatar to_head) and the hang-up dialog texts
 * ("hangup" / "hangup_fallback", see DatingState).
 */
public class VideoDatingUIResponse extends HttpBaseResponse {
    public Data data;

    public static class Data {
        public Start start;
        public JsonObject hangup;
        public JsonObject hangup_fallback;
    }

    public static class Start {
        public String to_head;
        public String title;
    }
}
