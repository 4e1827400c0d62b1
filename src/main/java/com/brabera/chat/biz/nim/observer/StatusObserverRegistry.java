package com.brabera.chat.biz.nim.observer;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * IM login and online-status hooks.
 */
public class StatusObserverRegistry {
    /** Logs in to the IM service; the result reaches the callback set on the returned future. */
    public static InvocationFuture<LoginInfo> login(LoginInfo info) {
        return NIMClient.getService(AuthService.class).login(info);
    }

    /** Registers (or removes) an observer of the IM online status. */
    public static void registerObserver(Observer<StatusCode> observer, boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, register);
    }
}
