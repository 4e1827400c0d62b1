package com.brabera.chat.message.unread;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts received IM messages not yet read, per session. Types for JS: 0 = all, 1 = one-to-one
 * chats, 2 = group chats. Opening a session clears its count.
 */
public class UnreadCountManager {
    public static final int TYPE_ALL = 0, TYPE_P2P = 1, TYPE_TEAM = 2;
    private static UnreadCountManager instance;
    private final Map<String, int[]> counts = new HashMap<>();
    private final Observer<List<IMMessage>> receiver = messages -> {
        synchronized (this) {
            for (IMMessage m : messages) {
                int type = m.getSessionType() == SessionTypeEnum.Team ? TYPE_TEAM
                        : m.getSessionType() == SessionTypeEnum.P2P ? TYPE_P2P : -1;
                if (type < 0) continue;
                int[] entry = counts.get(m.getSessionId());
                if (entry == null) counts.put(m.getSessionId(), entry = new int[]{type, 0});
                entry[1]++;
            }
        }
    };

    public static synchronized UnreadCountManager getInstance() {
        if (instance == null) {
            instance = new UnreadCountManager();
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(instance.receiver, true);
        }
        return instance;
    }

    public synchronized int getUnreadCount(int type) {
        int total = 0;
        for (int[] entry : counts.values()) {
            if (type == TYPE_ALL || entry[0] == type) total += entry[1];
        }
        return total;
    }

    public synchronized void clearUnread(String sessionId) {
        counts.remove(sessionId);
    }
}
