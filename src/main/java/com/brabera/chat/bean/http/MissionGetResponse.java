package com.brabera.chat.bean.http;

import com.brabera.chat.common.net.HttpBaseResponse;

/** Answer of /social/mission/get: the user the incoming mission comes from. */
public class MissionGetResponse extends HttpBaseResponse {
    private MissionUserInfo data;

    public MissionUserInfo getData() {
        return data;
    }

    public static class MissionUserInfo {
        public String nickname;
        public String appface;
        public String content;
        /** Seconds the mission view stays up. */
        public int countdown;
    }
}
