// Stand-in for the NetEase NIM SDK's message observation service (the IM cloud SDK is not
// available here). receive() and receiveCustomNotification() are where the "server" hands incoming
// messages and custom notifications to the app.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserve {
    private static final List<Observer<List<IMMessage>>> receivers = new CopyOnWriteArrayList<>();
    private static final List<Observer<CustomNotification>> notificationReceivers = new CopyOnWriteArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receivers, observer, register);
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** Delivers messages arriving from the IM server to every registered observer. */
    public static void receive(List<IMMessage> messages) {
        MsgService store = NIMClient.getService(MsgService.class);
        for (IMMessage m : messages) store.saveMessageToLocal(m, false);
        for (Observer<List<IMMessage>> o : receivers) o.onEvent(messages);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationReceivers, observer, register);
    }

    /** Delivers a custom notification arriving from the IM server to every registered observer. */
    public static void receiveCustomNotification(CustomNotification notification) {
        for (Observer<CustomNotification> o : notificationReceivers) o.onEvent(notification);
    }
}
