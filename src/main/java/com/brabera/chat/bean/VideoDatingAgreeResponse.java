/*
 * Holds the answer to a match-task agree request: the base response plus a data object. The data
 * is read through getters only, since it has no setters. It reuses VideoDatingData.TrtcInfo for
 * the room id and app id of the call.
 */
package com.brabera.chat.bean;

import com.brabera.chat.biz.dating.bean.VideoDatingData;
import com.brabera.chat.common.net.HttpBaseResponse;

/** Answer of /v1-1/videochat/matchtask_agree. */
public class VideoDatingAgreeResponse extends HttpBaseResponse {
    /**
     * Null when the answer carried no data, so callers check before reading.
     */
    private VideoDatingAgreeData data;

    public VideoDatingAgreeData getData() {
        return data;
    }

    public static class VideoDatingAgreeData {
        private String tips;
        private String action;
        private boolean close;
        private String rt_id;
        private boolean recordVideo;
        private boolean recordAudio;
        private int recordMode;
        private String fromuid;
        private String deny_reason;
        private VideoDatingData.TrtcInfo trtc_info;
        private boolean is_preview;
        private String _hangup_msg;

        public String getTips() { return tips; }
        public String getAction() { return action; }
        public boolean isClose() { return close; }
        public String getRt_id() { return rt_id; }
        public boolean isRecordVideo() { return recordVideo; }
        public boolean isRecordAudio() { return recordAudio; }
        public int getRecordMode() { return recordMode; }
        public String getFromuid() { return fromuid; }
        public String getDeny_reason() { return deny_reason; }
        public VideoDatingData.TrtcInfo getTrtc_info() { return trtc_info; }
        public boolean isIs_preview() { return is_preview; }
        /**
         * The getter keeps the field's leading underscore, so it is get_hangup_msg rather than a
         * camel-case name.
         */
        public String get_hangup_msg() { return _hangup_msg; }

        @Override
        public String toString() {
            // Prints only rt_id, fromuid and tips, so logs leave out the TRTC info, the record
            // flags and deny_reason.
            return "VideoDatingAgreeData{rt_id=" + rt_id + ", fromuid=" + fromuid + ", tips=" + tips + "}";
        }
    }
}
