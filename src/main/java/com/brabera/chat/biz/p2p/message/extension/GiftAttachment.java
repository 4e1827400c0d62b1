/*
 * A gift attachment with type code 10 that reads gift_name and count. The protected constructor
 * lets a subclass reuse these fields under its own code.
 */
package com.brabera.chat.biz.p2p.message.extension;

import com.alibaba.fastjson.JSONObject;

/** A gift sent in a chat or call session. */
public class GiftAttachment extends CustomAttachment {
    public GiftAttachment(JSONObject data) {
        this(10, data);
    }

    protected GiftAttachment(int type, JSONObject data) {
        super(type, data);
    }

    public String getGiftName() {
        return data.getString("gift_name");
    }

    public int getCount() {
        // getIntValue gives 0 when count is absent.
        return data.getIntValue("count");
    }
}
