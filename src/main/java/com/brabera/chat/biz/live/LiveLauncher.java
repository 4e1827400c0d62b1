package com.brabera.chat.biz.live;

import android.app.Activity;
import android.content.Intent;

import com.commonLib.util.toast.ToastUtils;

import java.lang.ref.WeakReference;

/** Opens the screen where the user starts a live broadcast, unless already in a room. */
public class LiveLauncher {

    public static void start(WeakReference<Activity> ref) {
        Activity activity = ref.get();
        if (activity == null || activity.isFinishing()) return;
        if (RoomManager.getInstance().isInRoom()) {
            ToastUtils.show("请先退出当前直播间");
            return;
        }
        activity.startActivity(new Intent(activity, CPFXRoomStartLiveNewActivity.class));
    }
}
