/*
 * Records the call in AvChatCache, then starts AVChatActivity with the call's account and type as
 * extras, plus the source, the beauty flag, and the sender's uid and nickname.
 */
package com.brabera.chat.biz.p2p.av.launcher;

import android.content.Context;
import android.content.Intent;

import com.brabera.chat.bean.http.ImCheckResponse;
import com.brabera.chat.biz.p2p.av.AVChatActivity;
import com.brabera.chat.biz.p2p.av.AvChatCache;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/** Opens the AV call screen for a call, recording the call in AvChatCache. */
public class AVChatPageLauncher {
    public static void launch(Context context, AVChatData data, int source, ImCheckResponse.ImCheck info, boolean isBeauty, int fromUid, String fromNick) {
        // Stored before the screen starts, so isAvChatting is already true while it opens.
        AvChatCache.getInstance().setChatData(data);
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra("account", data.getAccount());
        intent.putExtra("callType", data.getChatType());
        intent.putExtra("source", source);
        intent.putExtra("isBeauty", isBeauty);
        intent.putExtra("fromUid", fromUid);
        intent.putExtra("fromNick", fromNick);
        context.startActivity(intent);
    }
}
