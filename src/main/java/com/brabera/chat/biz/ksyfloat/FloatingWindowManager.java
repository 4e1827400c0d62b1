package com.brabera.chat.biz.ksyfloat;

import com.brabera.chat.biz.live.chatroom.model.ChatRoomState;

/**
 * Controls the floating room window that ChatRoomState holds.
 */
public class FloatingWindowManager {
    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();

    public static FloatingWindowManager getInstance() {
        return INSTANCE;
    }

    /** While a voice message is recorded the floating room is muted, so it is not recorded too. */
    public void setRecording(boolean recording) {
        KSYFloatingWindowView view = ChatRoomState.getInstance().getFloatingView();
        if (view != null) {
            view.setMuted(recording);
        }
    }

    /** Frees the player surface; ChatRoomState then takes the window itself off the screen. */
    public void release() {
        KSYFloatingWindowView view = ChatRoomState.getInstance().getFloatingView();
        if (view != null) {
            view.removeAllViews();
        }
    }

    /** On logout: a recording left unfinished no longer keeps the room muted. */
    public void reset() {
        setRecording(false);
    }
}
