/*
 * One mutable bean holds both a dating card's display data and the state of a started call. The
 * display data is user info, price text, title, button text, bubble items and cancel texts. The
 * call state is action, rt_id, the record flags, the TRTC room and deny_reason. The nested
 * UserInfo, ButtonBubble.Item, Cancel and TrtcInfo are public-field holders, which TrtcCallInData
 * and VideoDatingAgreeResponse reuse. The RN Promise rides in a transient field, so Java
 * serialisation and Gson leave it out.
 */
package com.brabera.chat.biz.dating.bean;

import com.facebook.react.bridge.Promise;

import java.util.List;

/**
 * Video dating card / call data (events 600-602, 613, the TRTC start screens).
 */
public class VideoDatingData {
    private String uid;
    private String timestamp;
    /**
     * timeout is an int while timestamp is a String; this class neither checks nor converts either
     * one.
     */
    private int timeout;
    private String system;
    private Cancel cancel;
    private UserInfo user_info;
    private String price_txt;
    private String title;
    private String button_text;
    /**
     * The same ButtonBubble.Item type backs TrtcCallInData, so a change to Item changes both
     * beans.
     */
    private List<ButtonBubble.Item> button_bubble;
    private String tag;
    private String appface;
    private String action;
    private String rt_id;
    private int uitype;
    private boolean recordVideo;
    private boolean recordAudio;
    private int recordMode;
    private String fromuid;
    private String deny_reason;
    private TrtcInfo trtc_info;
    private boolean is_preview;
    private String tips;
    private String message;
    private boolean close;
    /** The RN promise of the screen start; never serialised. */
    private transient Promise promise;

    /**
     * age and distance are strings, so they are shown as sent rather than parsed.
     */
    public static class UserInfo {
        public String appface;
        public boolean is_verify;
        public String age;
        public String status;
        public String distance;
        public String nick_name;
    }

    /**
     * ButtonBubble holds nothing itself. Its Item pairs a type and content with a colour kept as a
     * string.
     */
    public static class ButtonBubble {
        public static class Item {
            public String type;
            public String content;
            public String color;
        }
    }

    public static class Cancel {
        public String title;
        public String desc;
    }

    /**
     * Pairs a string roomId with an int sdkAppId; VideoDatingAgreeResponse returns this same type.
     */
    public static class TrtcInfo {
        public String roomId;
        public int sdkAppId;
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public String getSystem() { return system; }
    public Cancel getCancel() { return cancel; }
    public void setCancel(Cancel cancel) { this.cancel = cancel; }
    public UserInfo getUser_info() { return user_info; }
    public void setUser_info(UserInfo user_info) { this.user_info = user_info; }
    public String getPrice_txt() { return price_txt; }
    public void setPrice_txt(String price_txt) { this.price_txt = price_txt; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getButton_text() { return button_text; }
    public void setButton_text(String button_text) { this.button_text = button_text; }
    public List<ButtonBubble.Item> getButton_bubble() { return button_bubble; }
    public void setButton_bubble(List<ButtonBubble.Item> button_bubble) { this.button_bubble = button_bubble; }
    /**
     * Some fields have only a setter (tag, rt_id, the record flags, deny_reason, is_preview).
     * Others have only a getter (system, action, tips, message, close). Of the setter-only values,
     * only rt_id can be seen again, through toString.
     */
    public void setTag(String tag) { this.tag = tag; }
    public String getAppface() { return appface; }
    public void setAppface(String appface) { this.appface = appface; }
    public String getAction() { return action; }
    public void setRt_id(String rt_id) { this.rt_id = rt_id; }
    public int getUitype() { return uitype; }
    public void setUitype(int uitype) { this.uitype = uitype; }
    public void setRecordVideo(boolean recordVideo) { this.recordVideo = recordVideo; }
    public void setRecordAudio(boolean recordAudio) { this.recordAudio = recordAudio; }
    public void setRecordMode(int recordMode) { this.recordMode = recordMode; }
    public String getFromuid() { return fromuid; }
    public void setFromuid(String fromuid) { this.fromuid = fromuid; }
    public void setDeny_reason(String deny_reason) { this.deny_reason = deny_reason; }
    public TrtcInfo getTrtc_info() { return trtc_info; }
    public void setTrtc_info(TrtcInfo trtc_info) { this.trtc_info = trtc_info; }
    public void setIs_preview(boolean is_preview) { this.is_preview = is_preview; }
    public String getTips() { return tips; }
    public String getMessage() { return message; }
    public boolean isClose() { return close; }
    /**
     * Null for any object built from JSON, because the transient field is skipped on read as well
     * as on write.
     */
    public Promise getPromise() { return promise; }
    public void setPromise(Promise promise) { this.promise = promise; }

    @Override
    public String toString() {
        // Prints identifiers, timing, uitype, action and title, leaving out the promise and the
        // user details.
        return "VideoDatingData{uid=" + uid + ", timestamp=" + timestamp + ", timeout=" + timeout + ", uitype=" + uitype
                + ", action=" + action + ", title=" + title + ", rt_id=" + rt_id + ", fromuid=" + fromuid + "}";
    }
}
