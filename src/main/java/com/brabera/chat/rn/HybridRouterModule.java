package com.brabera.chat.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Opens a hybrid (React Native) page: an RNActivity hosting the route's component, with the
 * params as string extras.
 */
public class HybridRouterModule {
    public static void startActivity(Context context, String route, Map<String, ?> params, boolean finishCurrent) {
        Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra("component", route);
        for (Map.Entry<String, ?> e : params.entrySet()) {
            intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (finishCurrent && context instanceof Activity) ((Activity) context).finish();
    }
}
