package com.brabera.chat.bean.http;

import com.brabera.chat.common.net.HttpBaseResponse;

/** Answer of /live/approve/get: the user's video-show (video authentication) state. */
public class GetAuthInfoResponse extends HttpBaseResponse {
    private GetAuthInfo data;

    public GetAuthInfo getData() { return data; }

    public static class GetAuthInfo {
        private String demo_video_url;
        private String video_url;
        /** 0 = under review, 1 = approved, other = none yet. */
        private int show_state;
        private String show_tips;

        public String getDemo_video_url() { return demo_video_url; }
        public String getVideo_url() { return video_url; }
        public int getShow_state() { return show_state; }
        public String getShow_tips() { return show_tips; }
    }
}
