package com.brabera.chat.biz.p2p.message.extension;

import com.alibaba.fastjson.JSONObject;

/** System tip in session "911": a code with a text, or the client's reg/login token report. */
public class SystemTipsAttachment extends CustomAttachment {
    public SystemTipsAttachment(JSONObject data) {
        super(20, data);
    }

    public SystemTipsAttachment(int code) {
        this(new JSONObject());
        data.put("code", code);
    }

    public int code() {
        return data.getIntValue("code");
    }

    public String content() {
        return data.getString("content");
    }

    public void setType(String type) {
        data.put("type", type);
    }

    public void setToken(String token) {
        data.put("token", token);
    }
}
