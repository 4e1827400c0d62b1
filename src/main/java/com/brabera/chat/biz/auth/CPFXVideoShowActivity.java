/*
 * Builds its layout in code: a vertical LinearLayout with the tips TextView placed above a
 * VideoView.
 */
package com.brabera.chat.biz.auth;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brabera.chat.base.ui.activity.BaseActivity;

/**
 * Video authentication ("video show"): plays the user's video (extra videoUrl) or else the demo
 * (demoVideoUrl), with the review tips (tips) above it.
 */
public class CPFXVideoShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tips = new TextView(this);
        tips.setText(getIntent().getStringExtra("tips"));
        root.addView(tips);
        String url = getIntent().getStringExtra("videoUrl");
        // An empty or missing videoUrl falls back to demoVideoUrl.
        if (TextUtils.isEmpty(url)) url = getIntent().getStringExtra("demoVideoUrl");
        VideoView video = new VideoView(this);
        root.addView(video);
        setContentView(root);
        // If both URLs are empty, the VideoView stays blank and playback never starts.
        if (!TextUtils.isEmpty(url)) {
            video.setVideoURI(Uri.parse(url));
            video.start();
        }
    }
}
