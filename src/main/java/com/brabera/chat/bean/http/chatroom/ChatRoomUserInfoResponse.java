/*
 * Carries the base response plus a ChatRoomUserInfo payload. The payload holds the hosted room's
 * ids, owner icon and name, room name, chat-room id, push stream and background, all as read-only
 * strings. An empty WheelSurfBao class is nested beside it.
 */
package com.brabera.chat.bean.http.chatroom;

import com.brabera.chat.common.net.HttpBaseResponse;

/**
 * Answer of /live/room/user_chatroom_info: the room a user hosts.
 */
public class ChatRoomUserInfoResponse extends HttpBaseResponse {
    private ChatRoomUserInfo data;

    public ChatRoomUserInfo getData() {
        return data;
    }

    public static class ChatRoomUserInfo {
        private String roomid;
        private String numid;
        private String masterIcon;
        private String masterName;
        private String roomname;
        private String chatRoomid;
        private String pushStream;
        private String roombg;

        public String getRoomid() {
            return roomid;
        }

        public String getNumid() {
            return numid;
        }

        public String getMasterIcon() {
            return masterIcon;
        }

        public String getMasterName() {
            return masterName;
        }

        public String getRoomname() {
            return roomname;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public String getPushStream() {
            return pushStream;
        }

        public String getRoombg() {
            return roombg;
        }
    }

    /**
     * Declares no fields or methods, so it carries no data.
     */
    public static class WheelSurfBao {
    }
}
