package com.brabera.chat.bean.http.login;

/**
 * The one-key SDK's token answer (JSON with "token").
 */
public class OnekeyLoginResult {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
