/*
 * Static wrappers over NIM's MsgServiceObserve. The register flag is true to add an observer and
 * false to remove one, so removal must pass the same observer instance that was added.
 */
package com.brabera.chat.biz.nim.observer;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/** Registers observers of incoming IM messages and custom notifications with the NIM SDK. */
public class MessageObserverRegistry {
    public static void registerObserver(Observer<List<IMMessage>> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, register);
    }

    public static void registerCustomNotificationObserver(Observer<CustomNotification> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, register);
    }
}
