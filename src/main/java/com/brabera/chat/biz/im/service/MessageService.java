package com.brabera.chat.biz.im.service;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Local IM message storage.
 */
public class MessageService {
    /** Keeps the message in the local history only; notify tells the message observers about it. */
    public static void insertLocalMessage(IMMessage message, boolean notify) {
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, notify);
    }
}
