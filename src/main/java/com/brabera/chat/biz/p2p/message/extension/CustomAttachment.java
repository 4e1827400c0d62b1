/*
 * The base for the app's custom IM attachments. Each subclass fixes an int type code over a
 * fastjson object, and toJson writes both as one object whatever the send flag is.
 */
package com.brabera.chat.biz.p2p.message.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Custom IM attachment of this app: {"type": T, "data": {...}} on the wire.
 */
public abstract class CustomAttachment implements MsgAttachment {
    private final int type;
    protected final JSONObject data;

    protected CustomAttachment(int type, JSONObject data) {
        this.type = type;
        // Null data becomes an empty object, so subclass getters and puts never meet null.
        this.data = data != null ? data : new JSONObject();
    }

    public JSONObject getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("data", data);
        return json.toJSONString();
    }
}
