// Stand-in for React Native's Promise: the native bridge cannot run on a JVM, so JS promises are
// represented by this interface and settled by whoever holds them (e.g. the RN host example).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);

    void reject(Throwable throwable);
}
