// Stand-in for the NetEase NIM SDK's login status observation (the IM cloud SDK is not available
// here). setStatus() is where the "server"/connection reports a new online status.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServiceObserver {
    private static final List<Observer<StatusCode>> observers = new CopyOnWriteArrayList<>();
    private static StatusCode status = StatusCode.UNLOGIN;

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public static StatusCode getStatus() {
        return status;
    }

    public static void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> o : observers) o.onEvent(code);
    }
}
