/*
 * Wraps a ToUserInfo with nickname, appface and sign strings, read through getters only; getData
 * returns the payload as held.
 */
package com.brabera.chat.bean.http.like;

import com.brabera.chat.common.net.HttpBaseResponse;

/** Answer of /v3-1/user/space. */
public class UserInfoResponse extends HttpBaseResponse {
    private ToUserInfo data;

    public ToUserInfo getData() {
        return data;
    }

    public static class ToUserInfo {
        private String nickname;
        private String appface;
        private String sign;

        public String getNickname() { return nickname; }
        public String getAppface() { return appface; }
        public String getSign() { return sign; }
    }
}
