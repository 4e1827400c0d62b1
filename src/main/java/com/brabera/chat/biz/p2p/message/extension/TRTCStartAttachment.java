/*
 * An attachment with type code 303 that reads the same user_id and call_type fields as the cancel
 * attachment.
 */
package com.brabera.chat.biz.p2p.message.extension;

import com.alibaba.fastjson.JSONObject;

/** TRTC call billing started (from "911"). */
public class TRTCStartAttachment extends CustomAttachment {
    public TRTCStartAttachment(JSONObject data) {
        super(303, data);
    }

    public String userId() {
        return data.getString("user_id");
    }

    public int callType() {
        return data.getIntValue("call_type");
    }
}
