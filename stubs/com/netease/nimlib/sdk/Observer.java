// Stand-in for the NetEase NIM SDK's Observer (the IM cloud SDK is not available here).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
