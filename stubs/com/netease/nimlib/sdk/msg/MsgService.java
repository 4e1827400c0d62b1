// Stand-in for the NetEase NIM SDK message service. The IM server cannot be reached, so sending
// loops back locally: messages go into the local history of their session (as the server would
// echo them), custom notifications into a per-session outbox.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private final Map<String, List<IMMessage>> history = new HashMap<>();
    private final Map<String, List<CustomNotification>> notifications = new HashMap<>();

    public synchronized void sendMessage(IMMessage message, boolean resend) {
        saveMessageToLocal(message, false);
    }

    public synchronized void saveMessageToLocal(IMMessage message, boolean notify) {
        List<IMMessage> list = history.get(message.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
            history.put(message.getSessionId(), list);
        }
        list.add(message);
    }

    public synchronized void sendCustomNotification(CustomNotification notification) {
        List<CustomNotification> list = notifications.get(notification.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
            notifications.put(notification.getSessionId(), list);
        }
        list.add(notification);
    }

    public synchronized List<IMMessage> queryMessageList(String sessionId) {
        List<IMMessage> list = history.get(sessionId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized List<CustomNotification> queryNotifications(String sessionId) {
        List<CustomNotification> list = notifications.get(sessionId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
