/*
 * Builds avatar, name, tags and signature from the arguments; the button opens the chat with uid.
 */
package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;

import com.brabera.chat.bean.http.like.UserInfoResponse;
import com.brabera.chat.biz.p2p.ChatNavigator;

/** Introduces a matched user; the button opens the chat with them. */
public class UserInfoDialog extends BaseTextDialog {
    public UserInfoDialog(Context context, String uid, String tags, String appface, String nickname, boolean isVerify, UserInfoResponse.ToUserInfo userInfo) {
        super(context);
        addAvatar(appface);
        // A verified user gets " ✔" after the nickname.
        addText(isVerify ? nickname + " ✔" : nickname, 18);
        addText(tags, 14);
        // userInfo must not be null here.
        addText(userInfo.getSign(), 14);
        addButton("去聊天", () -> ChatNavigator.openChat(context, uid));
    }
}
