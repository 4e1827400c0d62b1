/*
 * start packs uiManager and scenario into an Intent, and onCreate shows the scenario string in a
 * TextView built in code.
 */
package com.brabera.chat.biz.dating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** Video dating start on the older (channel 1) call path: extras uiManager and scenario. */
public class VideoDatingActivity extends BaseActivity {

    public static void start(Context context, String uiData, String scenario) {
        // A null context returns without starting anything.
        if (context == null) return;
        context.startActivity(new Intent(context, VideoDatingActivity.class)
                .putExtra("uiManager", uiData).putExtra("scenario", scenario));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("scenario"));
        setContentView(view);
    }
}
