package com.brabera.chat.bean;

import com.brabera.chat.common.net.HttpBaseResponse;

/** Answer of a video dating start: result 1 with the matched call, -5 when the balance is short. */
public class VideoDatingStartResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        /** IM session of the call (the peer's account). */
        public String session_id;
        public String room_id;
        public String to_uid;
        public String to_nick;
        public String to_head;
    }
}
