/*
 * An outer class whose only member, the nested RoomShare, is empty.
 */
package com.brabera.chat.bean.http;

public class RoomShareResponse {
    public static class RoomShare {
    }
}
