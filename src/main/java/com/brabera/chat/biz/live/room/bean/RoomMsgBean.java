/*
 * Declares no fields or methods of its own.
 */
package com.brabera.chat.biz.live.room.bean;

public class RoomMsgBean {
}
