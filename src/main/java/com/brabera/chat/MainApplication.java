package com.brabera.chat;

import com.brabera.chat.biz.nim.NimSetup;
import com.brabera.chat.biz.trtc.RtcCallingImpl;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.login.flow.LoginManager;
import com.commonLib.ContextApplication;

/**
 * The app's start: sets up, before any screen runs, what the rest of the code expects to be set.
 */
public class MainApplication extends ContextApplication {
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HttpRestClient.setContext(this);
        AppManager.getInstance().init(this);
        LoginManager.getInstance().initChannel(this);
        NimSetup.init(this);
        LoginManager.getInstance().prefetchPhoneInfo();
        // Builds the CallSessionManager, which registers the IM call and notification observers.
        RtcCallingImpl.getInstance();
    }
}
