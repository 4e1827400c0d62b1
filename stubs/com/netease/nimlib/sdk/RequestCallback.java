// Stand-in for the NetEase NIM SDK's RequestCallback (the SDK is not served on Maven Central).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
