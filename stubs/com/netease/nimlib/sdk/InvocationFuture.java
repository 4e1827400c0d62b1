// Stand-in for the NetEase NIM SDK's InvocationFuture (the SDK is not served on Maven Central).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
