/*
 * Carries the base response plus InitCfgData: switches, URLs, modes and counters read through
 * getters. The real flag tells a config the server sent apart from a placeholder. The no-arg
 * constructor leaves it false, and the boolean constructor sets it directly. So new
 * InitCfgData(false) gives a placeholder with every other field null, zero or false.
 */
package com.brabera.chat.biz.anim.big;

import com.brabera.chat.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Answer of /v3-2/cfg/initCfg: the per-user app configuration.
 */
public class InitCfgResponse extends HttpBaseResponse {
    private InitCfgData data;

    public InitCfgData getData() {
        return data;
    }

    public static class InitCfgData {
        /** False for the placeholder published when the server gave no config. */
        private boolean real;
        private boolean hiddencall;
        private String invite_url;
        private String invite_tips;
        private String make_url;
        private int match_channel_type;
        private int video_call_mode;
        /**
         * Public with no getter, unlike the fields around it, so it is read and written directly.
         */
        public String boy_make_url;
        private String default_pay;
        /** URLs of the big-gift animations. */
        private List<String> biggift;
        private int gift_quota;
        private int new_user_guide_status;

        public InitCfgData() {
        }

        /**
         * Sets only real; every config field keeps its default null, zero or false.
         */
        public InitCfgData(boolean real) {
            this.real = real;
        }

        public boolean isReal() { return real; }
        public void setReal(boolean real) { this.real = real; }
        public boolean isHiddencall() { return hiddencall; }
        public String getInvite_url() { return invite_url; }
        public String getInvite_tips() { return invite_tips; }
        public String getMake_url() { return make_url; }
        public int getMatch_channel_type() { return match_channel_type; }
        public int getVideo_call_mode() { return video_call_mode; }
        public String getDefault_pay() { return default_pay; }
        public List<String> getBiggift() { return biggift; }
        public int getGift_quota() { return gift_quota; }
        public int getNew_user_guide_status() { return new_user_guide_status; }
    }
}
