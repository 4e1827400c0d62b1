package com.brabera.chat.biz.p2p.message.extension;

import com.alibaba.fastjson.JSONObject;

/** The thank-you reply to a gift; carries the gift fields too. */
public class GiftReplyAttachment extends GiftAttachment {
    public GiftReplyAttachment(JSONObject data) {
        super(11, data);
    }
}
