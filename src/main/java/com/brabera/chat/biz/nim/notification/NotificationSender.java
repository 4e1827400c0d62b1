/*
 * Hands an app custom notification to the NIM SDK's MsgService for delivery and ignores any result
 * the call returns.
 */
package com.brabera.chat.biz.nim.notification;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class NotificationSender {
    public static void send(CustomNotification notification) {
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }
}
