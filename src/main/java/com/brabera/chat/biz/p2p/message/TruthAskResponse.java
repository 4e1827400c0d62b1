/*
 * The parsed reply of the truth-ask request. The result and message come from HttpBaseResponse;
 * data holds the new coin balance and the tip fields.
 */
package com.brabera.chat.biz.p2p.message;

import com.brabera.chat.common.net.HttpBaseResponse;

/**
 * Answer of /social/trueordare/ask.
 */
public class TruthAskResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Stays -1 when the reply has no balance.
         */
        private int _mycoin = -1;
        private int show_apply_tips;
        private String tips_content;

        public int get_mycoin() { return _mycoin; }
        public int getShow_apply_tips() { return show_apply_tips; }
        public String getTips_content() { return tips_content; }
    }
}
