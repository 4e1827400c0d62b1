package com.brabera.chat.biz.nim;

import android.content.Context;

import com.brabera.chat.biz.nim.observer.StatusObserverRegistry;
import com.brabera.chat.login.flow.LoginManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

/**
 * The IM set-up at the app's start: the SDK with the vendor-push config, and the daily report of a
 * failed IM login.
 */
public class NimSetup {
    private static final Observer<StatusCode> LOGIN_FAIL_REPORTER = code -> {
        if (code == StatusCode.PWD_ERROR || code == StatusCode.FORBIDDEN) {
            LoginManager.getInstance().reportNeteaseFail();
        }
    };

    /** The push config reads the package name from ContextApplication, which must be set first. */
    public static void init(Context context) {
        MixPushConfig mixPushConfig = new MixPushConfig();
        LoginManager.getInstance().configHonorPush(mixPushConfig);
        LoginManager.getInstance().configHuaweiPush(mixPushConfig);
        LoginManager.getInstance().configXiaomiPush(mixPushConfig);
        LoginManager.getInstance().configOppoPush(mixPushConfig);
        SDKOptions options = new SDKOptions();
        options.mixPushConfig = mixPushConfig;
        NIMClient.init(context, null, options);
        StatusObserverRegistry.registerObserver(LOGIN_FAIL_REPORTER, true);
    }
}
