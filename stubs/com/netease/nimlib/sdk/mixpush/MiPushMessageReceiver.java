// Stand-in for the NIM SDK's Xiaomi push receiver base (NIM and the Xiaomi push SDK are not on Maven
// Central). The Xiaomi push client broadcasts each push with its text in the extra "content"; it is
// handed on to the NIM stand-in.
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.mixpush.PushReceiveHook;

public class MiPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("content")) {
            PushReceiveHook.onPush("xiaomi", intent.getStringExtra("content"));
        }
    }
}
