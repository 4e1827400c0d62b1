package com.brabera.chat.biz.p2p;

import android.content.Context;

/** Opens the P2P chat with a user. */
public class ChatNavigator {
    public static void openChat(Context context, String userId) {
        SessionHelper.openSession(context, userId);
    }
}
