package com.brabera.chat.biz.im;

import com.brabera.chat.biz.account.UserIdUtils;
import com.brabera.chat.biz.p2p.message.extension.CustomAttachment;

/**
 * Readies a custom attachment built on this device: stamps the sender's uid and the creation time.
 */
public class AttachmentHelper {
    public static void prepare(CustomAttachment attachment) {
        attachment.getData().put("uid", UserIdUtils.getUid());
        attachment.getData().put("time", System.currentTimeMillis());
    }
}
