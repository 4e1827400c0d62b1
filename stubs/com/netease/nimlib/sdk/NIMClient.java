// Stand-in for the NetEase NIM SDK entry point (the SDK is not served): one instance per service class.
// init() keeps the options it is given (getOptions() reads them back).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static SDKOptions options;

    /** Sets up the SDK at the app's start; info is the account to log in to automatically, if any. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.options = options;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> cls) {
        Object s = services.get(cls);
        if (s == null) {
            try {
                s = cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no stand-in service " + cls.getName(), e);
            }
            services.put(cls, s);
        }
        return (T) s;
    }
}
