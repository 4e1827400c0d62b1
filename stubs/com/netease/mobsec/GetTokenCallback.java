// Stand-in for NetEase Yidun WatchMan's token callback (the SDK is not served).
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
