/*
 * An attachment with type code 302 that reads user_id and call_type; call_type is 0 when missing.
 */
package com.brabera.chat.biz.p2p.message.extension;

import com.alibaba.fastjson.JSONObject;

/** TRTC call cancelled by the caller (from "911"). */
public class TRTCCallCancelAttachment extends CustomAttachment {
    public TRTCCallCancelAttachment(JSONObject data) {
        super(302, data);
    }

    public String userId() {
        return data.getString("user_id");
    }

    public int callType() {
        return data.getIntValue("call_type");
    }
}
