/*
 * A read-only holder for a matched user: it has getters only, so values come from whatever
 * deserializes it.
 */
package com.brabera.chat.biz.p2p.message.event;

/** A matched user to introduce (event 621). */
public class UserInfoEvent {
    private String uid;
    private String nickname;
    private String avatar;
    private String tags;
    private boolean verified;

    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getTags() { return tags; }
    public boolean isVerified() { return verified; }
}
