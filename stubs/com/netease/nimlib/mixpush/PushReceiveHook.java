// Stand-in for the NetEase NIM SDK's vendor-push receiving side (the SDK is not on Maven Central,
// and the vendor push services cannot reach this machine). The mixpush base classes hand every
// push and token they get to this hook, where the IM side of the app can read them. A tap on a
// push's notification opens the app's launcher with the push's payload (a JSON object) as string
// extras, as the vendor push services hand a push's custom fields to the app.
package com.netease.nimlib.mixpush;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushReceiveHook {
    public static final class Push {
        public final String vendor;
        public final String payload;

        Push(String vendor, String payload) {
            this.vendor = vendor;
            this.payload = payload;
        }
    }

    private static final List<Push> received = new CopyOnWriteArrayList<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private PushReceiveHook() {
    }

    public static void onPush(String vendor, String payload) {
        received.add(new Push(vendor, payload));
    }

    public static void onToken(String vendor, String token) {
        tokens.put(vendor, token);
    }

    /** The user taps the notification of the push. */
    public static void tap(Context context, Push push) throws JSONException {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JSONObject payload = new JSONObject(push.payload);
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, payload.getString(key));
        }
        context.startActivity(intent);
    }

    public static List<Push> getReceived() {
        return received;
    }

    public static String getToken(String vendor) {
        return tokens.get(vendor);
    }
}
