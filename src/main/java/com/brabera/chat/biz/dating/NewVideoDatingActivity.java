package com.brabera.chat.biz.dating;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Promise;

/**
 * The woman's video dating start on the older (channel 1) call path. JS's promise is resolved
 * when the screen closes.
 */
public class NewVideoDatingActivity extends VideoDatingActivity {
    private static Promise pendingPromise;

    public static void start(Context context, String uiData, String scenario, Promise promise) {
        if (context == null) return;
        pendingPromise = promise;
        context.startActivity(new Intent(context, NewVideoDatingActivity.class)
                .putExtra("uiManager", uiData).putExtra("scenario", scenario));
    }

    @Override
    protected void onDestroy() {
        Promise promise = pendingPromise;
        pendingPromise = null;
        if (promise != null) promise.resolve(true);
        super.onDestroy();
    }
}
