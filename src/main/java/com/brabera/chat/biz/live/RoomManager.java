package com.brabera.chat.biz.live;

import com.brabera.chat.biz.live.chatroom.model.ChatRoomState;

/**
 * The user is in a live room while the room session (ChatRoomState) holds a room id.
 */
public class RoomManager {
    private static final RoomManager INSTANCE = new RoomManager();

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public boolean isInRoom() {
        return ChatRoomState.getInstance().getRoomId() != null;
    }

    /** Ends the room session: its id, messages and user data are dropped. */
    public void leaveRoom() {
        ChatRoomState.getInstance().reset();
    }
}
