// Stand-in for the NetEase NIM SDK's AuthService: the NetEase IM cloud cannot be reached from here, so
// login checks the account and token against the IM accounts the app server set up (ImAccounts), and
// answers on the main thread as the SDK does, reporting LOGINED to the status observers on success.
// 302 is the SDK's "wrong account or token" code.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.brabera.stub.im.ImAccounts;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> {
            if (ImAccounts.accepts(info.getAccount(), info.getToken())) {
                AuthServiceObserver.setStatus(StatusCode.LOGINED);
                callback.onSuccess(info);
            } else {
                callback.onFailed(302);
            }
        });
    }
}
