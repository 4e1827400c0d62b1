/*
 * Plays the video at the path extra in a full-screen VideoView, starting at once with no playback
 * controls.
 */
package com.brabera.chat.biz.media;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** Plays the video at extra path. */
public class CPFXVideoAuthPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        String path = getIntent().getStringExtra("path");
        // Without a path the view stays empty and nothing plays.
        if (path != null) {
            video.setVideoURI(Uri.parse(path));
            video.start();
        }
    }
}
