/*
 * Carries a host's room, chat room and stream fields to the screen that opens the room.
 */
package com.brabera.chat.bean;

import java.io.Serializable;

/** The live room to enter: host, room and stream. */
public class HallMasterData implements Serializable {
    private String roomid;
    private String numid;
    private String appface;
    private String nickname;
    private String roomname;
    private String chatRoomid;
    /**
     * The underscored name matches its setter, setPull_stream.
     */
    private String pull_stream;
    private String roombg;

    public void setRoomid(String roomid) { this.roomid = roomid; }
    public void setNumid(String numid) { this.numid = numid; }
    public void setAppface(String appface) { this.appface = appface; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setRoomname(String roomname) { this.roomname = roomname; }
    public void setChatRoomid(String chatRoomid) { this.chatRoomid = chatRoomid; }
    public void setPull_stream(String pull_stream) { this.pull_stream = pull_stream; }
    public void setRoombg(String roombg) { this.roombg = roombg; }
}
