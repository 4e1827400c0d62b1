// Stand-in for the app's forked NIM UIKit session container (the UIKit fork is not available).
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.lang.ref.WeakReference;

public class Container {
    public final WeakReference<Activity> activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final WeakReference<ModuleProxy> proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = new WeakReference<>(activity);
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = new WeakReference<>(proxy);
    }
}
