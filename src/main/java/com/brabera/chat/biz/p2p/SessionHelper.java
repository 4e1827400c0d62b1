package com.brabera.chat.biz.p2p;

import android.content.Context;
import android.text.TextUtils;

import com.brabera.chat.bean.Friends;
import com.brabera.chat.message.unread.UnreadCountManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/** Opens chat sessions (the P2P chat screen). */
public class SessionHelper {

    /**
     * Opens the one-to-one chat with account. type tells where it was opened from; anchor (a
     * message to show) is not used by the chat screen.
     */
    public static void startP2PSession(Context context, String type, IMMessage anchor, String account) {
        if (context == null || TextUtils.isEmpty(account)) return;
        UnreadCountManager.getInstance().clearUnread(account);
        P2PMessageActivity.start(context, account, null);
    }

    public static void openSession(Context context, String account) {
        startP2PSession(context, null, null, account);
    }

    /** Group send: the chat screen sends each message to every friend's account. */
    public static void startGroupSession(Context context, List<Friends> friends) {
        if (context == null || friends == null || friends.isEmpty()) return;
        ArrayList<String> accounts = new ArrayList<>();
        for (Friends friend : friends) accounts.add(friend.getUid());
        P2PMessageActivity.start(context, accounts.get(0), accounts);
    }

    /** Whether the chat screens hide the audio/video call actions (kept in CallSettings). */
    public static void setHideCalls(boolean hide) {
        CallSettings.setHiddenCall(hide);
    }
}
