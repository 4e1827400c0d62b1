package com.brabera.chat.biz.p2p.message.extension;

import com.alibaba.fastjson.JSONObject;

/** TRTC call ask sent by "911": user_id is the called user, call_type 3 video / 4 audio, the rest is the call-in card. */
public class TRTCAskAttachment extends CustomAttachment {
    public TRTCAskAttachment(JSONObject data) {
        super(301, data);
    }

    public String userId() {
        return data.getString("user_id");
    }

    public int callType() {
        return data.getIntValue("call_type");
    }
}
