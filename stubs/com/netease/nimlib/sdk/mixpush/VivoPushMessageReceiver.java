// Stand-in for the NIM SDK's vivo push receiver base (NIM and the vivo push SDK are not on Maven
// Central). The vivo push client broadcasts each push with its text in the extra "content"; it is
// handed on to the NIM stand-in.
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.mixpush.PushReceiveHook;

public class VivoPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("content")) {
            PushReceiveHook.onPush("vivo", intent.getStringExtra("content"));
        }
    }
}
