// Stand-in for the NIM SDK's Honor push service base (NIM and the Honor push SDK are not on Maven
// Central). The Honor push process binds to this service and sends Messages: what 1 carries a
// push ("data"), what 2 a new token ("token"). Both are handed on to the NIM stand-in.
package com.netease.nimlib.sdk.mixpush;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import com.hihonor.push.sdk.HonorPushDataMsg;
import com.netease.nimlib.mixpush.PushReceiveHook;

public class HonorPushMessageService extends Service {
    public static final int MSG_PUSH = 1;
    public static final int MSG_TOKEN = 2;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), m -> {
        if (m.what == MSG_PUSH) {
            onMessageReceived(new HonorPushDataMsg(m.getData().getString("data")));
        } else if (m.what == MSG_TOKEN) {
            onNewToken(m.getData().getString("token"));
        }
        return true;
    }));

    public void onMessageReceived(HonorPushDataMsg msg) {
        PushReceiveHook.onPush("honor", msg.getData());
    }

    public void onNewToken(String token) {
        PushReceiveHook.onToken("honor", token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
