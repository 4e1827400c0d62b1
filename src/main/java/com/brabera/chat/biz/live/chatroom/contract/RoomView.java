/*
 * Declares what presenters and listeners can ask of the room screen: dialogs, tips, notices,
 * keyboard, loading and error views, the gift panel and gift animations, mic and online-count
 * state, and finishing the room. It extends LiveBasePresenter and redeclares its onBackPressed.
 */
package com.brabera.chat.biz.live.chatroom.contract;

import android.app.Activity;
import android.view.View;

import com.brabera.chat.bean.http.RoomShareResponse;
import com.brabera.chat.biz.anim.notice.RichMessage;
import com.brabera.chat.biz.live.base.LiveBasePresenter;

import java.util.List;

public interface RoomView extends LiveBasePresenter {

    @Override
    void onBackPressed();

    void showExitDialog();

    void showTip(String tip);

    void hideKeyboard();

    void showNotice(String text);

    void finishRoom();

    void showRoomShare(int freeShareCount, RoomShareResponse.RoomShare share);

    void setOnlineCount(int count);

    void showGiftPanel();

    void refreshRoomInfo();

    /**
     * The three single-letter flags and the string are passed through as they stand, together with
     * the user's role.
     */
    void updateRoomStatus(boolean l, boolean m, boolean s, String r, int role);

    void showConfirmDialog(boolean finish, String title, String content, View.OnClickListener ok, String cancel, View.OnClickListener cancelListener);

    void dismissDialog();

    boolean isAnchor();

    boolean isMicEnabled();

    void setMicEnabled(boolean enabled);

    /**
     * Hands the screen the RoomEventListener that room callbacks are delivered to.
     */
    void setEventListener(RoomEventListener listener);

    void refreshMessages();

    void showRichMessage(String title, String subtitle, List<RichMessage> messages);

    boolean isRoomActive();

    int getRoomState();

    void showLoadingView();

    void hideLoadingView();

    void showError(int type, String error);

    void showGiftAnim(int sender, long senderId, int level, String avatar, boolean receiver);

    Activity getActivity();

    void setButtonState(boolean disable, View view);
}
