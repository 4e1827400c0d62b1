// Stand-in for the app's forked NIM UIKit helper that turns a BQMM text/emoji mix into a message
// (the UIKit fork is not available). The BQMM stand-in has no sticker packs, so the mix is text.
package com.netease.nim.uikit.business.session.helper;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MessageContentHelper {
    /** Returns null when the mix holds no visible text. */
    public static IMMessage createCustomBQMixedFaceMessage(String account, SessionTypeEnum type, List<Object> messageList) {
        StringBuilder sb = new StringBuilder();
        for (Object o : messageList) sb.append(o);
        if (sb.toString().trim().isEmpty()) return null;
        return MessageBuilder.createTextMessage(account, type, sb.toString());
    }
}
