// Stand-in for NetEase Yidun WatchMan, the anti-cheat token service (the SDK and its cloud are not
// available): the token is a random id made once per process, answered with code 200.
package com.netease.mobsec;

import java.util.UUID;

public class WatchMan {
    static boolean seniorCollect;
    private static String token;

    public static void setSeniorCollectStatus(boolean enable) {
        seniorCollect = enable;
    }

    public static synchronized void getToken(GetTokenCallback callback) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onResult(200, "ok", token);
    }
}
