/*
 * Declares the callbacks a chat room screen receives: room events, chat and system messages, gift,
 * red-bag and animation display, user-list and mute changes, and room reset or clearing. It also
 * answers a few queries, such as looking up a room user by id or whether the current user is on
 * mic. It combines the message and base view contracts it extends, and a RoomView is handed an
 * implementation through setEventListener.
 */
package com.brabera.chat.biz.live.chatroom.contract;

import com.brabera.chat.bean.Event;
import com.brabera.chat.bean.RedBagMsg;
import com.brabera.chat.bean.RoomBox;
import com.brabera.chat.bean.RoomHonor;
import com.brabera.chat.bean.WeekStar;
import com.brabera.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.brabera.chat.biz.anim.big.BigAnimMessage;
import com.brabera.chat.biz.anim.notice.RichMessage;
import com.brabera.chat.biz.live.base.LiveBaseView;
import com.brabera.chat.biz.live.base.LiveMessageView;
import com.brabera.chat.biz.live.chatroom.model.MessageType;
import com.brabera.chat.biz.live.room.bean.RoomUserInfo;

import java.io.File;
import java.util.List;

public interface RoomEventListener extends LiveMessageView, LiveBaseView{
    void onEvent(Event event);

    void setChatEnabled(boolean enabled);

    void onCountdown(long ms);



    @Override
    void onScore(int score, int user_id, int position, int red, boolean isTeaGame);


    void pauseRoom();

    void showRedBag(RedBagMsg redBagMsg);

    void hideRedBag();

    void showRichTip(int type, List<RichMessage> content, String from, String price, String to);

    void showBigAnim(BigAnimMessage bigAnimMessage);

    void hideBigAnim();

    void clearRoom();

    /**
     * Looks a room user up by id; what comes back when no user matches is left to the
     * implementation.
     */
    RoomUserInfo getUserById(String userId);

    /**
     * Carries every field a chat line can display in a single call; type, one of the MessageType
     * values, tells the implementation which kind of entry to render.
     */
    void showMessage(MessageType type, String sender, String id, String avatar, int level, int gender, int is_new, int position, String message, int giftId,
                     int giftCount, int banker, String contact, int color, int bg_color, RoomHonor honors, int noble, int vip, String ext);

    void showPrivateMessage(String msg);


    void showUserList(List<RoomUserInfo> users, boolean fromBegin);

    void onUserCountChanged(int count);

    void updateUser(RoomUserInfo user, boolean isEnter);

    void uploadFile(String url, String module, int messageId, File file);

    void showTitle(String title);

    void appendMessage(String message, int size, int color);

    /**
     * Like showMessage but for system entries, taking its own set of display fields such as icon,
     * duration in seconds and wealth and vip levels.
     */
    void showSystemMessage(MessageType type, String icon, String content, String position, int seconds, int otherid, int is_new, int level, String other,
                           RoomHonor honors, int wealthLevel, int vipLevel);

    void showGiftTip(String user, String avatar);

    void onUserMute(RoomUserInfo user, boolean mute);

    void setBlockedWords(List<String> blockedWords);

    void addSystemTip(MessageType type, String uid, String username, String medal);

    void showWeekStar(WeekStar weekStar);

    void showRoomBox(RoomBox roomBox);

    void hideUserList();

    void showUserCard(String userId, int role, int gender, String avatar, String username, int is_new, String icon, int type,
                      RoomHonor honors, int fans, int follows, String ext);

    void showEvents(List<Event> events);

    void setLevel(int level);

    void setMuted(boolean isMuted);

    void setMaxUsers(int maxSeatCount);

    void refreshHonor();

    void showWheelSurf(ChatRoomUserInfoResponse.WheelSurfBao tip);

    @Override
    void onReset();

    boolean isOnMic();


}
