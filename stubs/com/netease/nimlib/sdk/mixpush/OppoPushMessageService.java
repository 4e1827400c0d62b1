// Stand-in for the NIM SDK's OPPO push service base (NIM and the HeyTap/OPPO push SDK are not on
// Maven Central). The OPPO push client starts this service with the push in the extra "content";
// it is handed on to the NIM stand-in.
package com.netease.nimlib.sdk.mixpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.netease.nimlib.mixpush.PushReceiveHook;

public class OppoPushMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("content")) {
            PushReceiveHook.onPush("oppo", intent.getStringExtra("content"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
