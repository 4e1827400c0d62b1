/*
 * Carries the base response plus LoginData, the account fields a login answer holds. These are uid
 * and numid as ints, token and a separate netease_token, sex, appface, nickname and
 * invitationcode, and the int flags hideinvite and reg_model. Every field is read-only through
 * getters.
 */
package com.brabera.chat.bean.http.login;

import com.brabera.chat.common.net.HttpBaseResponse;

/**
 * Answer of the /passport login paths.
 */
public class LoginResponse extends HttpBaseResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        /** "reg" for a new account, "login" for an existing one. */
        private String type;
        /**
         * An int here, while UserIdUtils.setUserId takes a String, so it must be converted before
         * it is stored there.
         */
        private int uid;
        private String token;
        private String netease_token;
        private int numid;
        private int sex;
        private String appface;
        private String nickname;
        private String invitationcode;
        private int hideinvite;
        private int reg_model;

        public String getType() { return type; }
        public int getUid() { return uid; }
        public String getToken() { return token; }
        public String getNetease_token() { return netease_token; }
        public int getNumid() { return numid; }
        public int getSex() { return sex; }
        public String getAppface() { return appface; }
        public String getNickname() { return nickname; }
        public String getInvitationcode() { return invitationcode; }
        public int getHideinvite() { return hideinvite; }
        public int getReg_model() { return reg_model; }
    }
}
