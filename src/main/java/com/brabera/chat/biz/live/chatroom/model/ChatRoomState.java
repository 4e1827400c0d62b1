/*
 * Holds the current chat room session for the whole process: room and user ids, token, push url,
 * title, notice, cover, mode, blacklist and the local user, plus recent messages. One instance is
 * reached through getInstance. IM messages are capped at the newest 50, while room message beans
 * grow until cleared. reset wipes the session fields and both lists but leaves the floating window
 * view and its showing flag as they are; exitRoom tears down the floating window and then leaves
 * the room.
 */
package com.brabera.chat.biz.live.chatroom.model;

import android.content.Context;
import android.view.WindowManager;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.brabera.chat.biz.ksyfloat.FloatingWindowManager;
import com.brabera.chat.biz.ksyfloat.KSYFloatingWindowView;
import com.brabera.chat.biz.live.RoomManager;
import com.brabera.chat.biz.live.room.bean.RoomMsgBean;
import com.brabera.chat.biz.live.room.bean.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomState {
    private String roomId;
    private String roomTitle;
    private String notice;
    private String userId;
    private String token;
    private String pushUrl;
    private String cover;
    private int mode;
    /**
     * Null until setBlacklist is called; isBlocked treats null or empty as nobody blocked.
     */
    private List<String> blacklist;
    private RoomUserInfo userInfo;
    /**
     * Mirrors whether floatingView is set; setFloatingView keeps the two in step, though
     * setFloatingShowing can change the flag on its own.
     */
    private boolean floatingShowing=false;

    private KSYFloatingWindowView floatingView;
    private List<ChatRoomMessage> messages = new ArrayList<>();
    private List<RoomMsgBean> roomMessages = new ArrayList<>();

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUserInfo(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    /**
     * After adding, removes the oldest entries from the front so at most 50 remain. With 52
     * entries, i starts at 52-50-1=1 and indices 1 then 0 are removed, leaving the last 50.
     * Walking down from the highest index keeps the remaining lower indices valid while removing.
     */
    public void addMessage(ChatRoomMessage msg) {
        messages.add(msg);
        if (messages.size() > 50) {
            for (int i=messages.size()-50-1; i>=0; i--) {
                messages.remove(i);
            }
        }
    }

    /**
     * Linear scan comparing with equals; a null userId or an unset or empty blacklist returns
     * false.
     */
    public boolean isBlocked(String userId) {
        if (userId == null || blacklist == null || blacklist.size() <= 0)
            return false;
        for (String accid : blacklist) {
            if (accid.equals(userId))
                return true;
        }

        return false;
    }

    /**
     * floatingView and floatingShowing are not cleared here, so a floating window outlives reset;
     * exitRoom and removeFloatingView handle it.
     */
    public void reset() {
        roomId = null;
        roomTitle = null;
        userId = null;
        cover = null;
        notice = null;
        pushUrl = null;
        mode = 0;
        token = null;
        clearMessages();
        clearRoomMessages();
        blacklist = null;
        userInfo = null;
    }

    public void clearMessages() {
        messages.clear();
    }

    public void clearRoomMessages() {
        roomMessages.clear();
    }

    public String getNotice() {
        return notice;
    }

    /**
     * Returns the internal list itself, so changes made by callers change this state.
     */
    public List<ChatRoomMessage> getMessages() {
        return messages;
    }

    public String getCover() {
        return cover;
    }

    public KSYFloatingWindowView getFloatingView() {
        return floatingView;
    }
    public List<RoomMsgBean> getRoomMessages() {
        return roomMessages;
    }

    public int getMode() {
        return mode;
    }

    public RoomUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }




    /**
     * Order matters: release the floating window manager, detach the view from the window, then
     * leave the room through RoomManager.
     */
    public void exitRoom(Context context){
        FloatingWindowManager.getInstance().release();
        getInstance().removeFloatingView(context);
        RoomManager.getInstance().leaveRoom();
    }

    /**
     * Uses the application context's WindowManager. Nothing is removed when no view is set;
     * otherwise setFloatingView(null) also turns the showing flag off.
     */
    public void removeFloatingView(Context context) {
        Context appContext = context.getApplicationContext();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (getInstance().getFloatingView() != null) {
            wm.removeView(getInstance().getFloatingView());
            getInstance().setFloatingView(null);
        }
    }

    public static ChatRoomState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is created once, when getInstance first touches this holder class.
     */
    static class InstanceHolder { static final ChatRoomState INSTANCE = new ChatRoomState(); }

    public void setBlacklist(List<String> blacklist) {
        this.blacklist = blacklist;
    }


    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean getFloatingShowing() {
        return floatingShowing;
    }

    public void setFloatingShowing(boolean floatingShowing) {
        this.floatingShowing = floatingShowing;
    }

    /**
     * Setting a non-null view marks the floating window as showing, and null marks it hidden.
     */
    public void setFloatingView(KSYFloatingWindowView floatingView) {
        this.floatingView = floatingView;

        if (floatingView != null){
            setFloatingShowing(true);
        }else {
            setFloatingShowing(false);
        }
    }
}
