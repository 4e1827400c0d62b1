// Stand-in for the generated GlideRequests (see GlideApp); hands on to Glide's RequestManager.
package com.commonLib.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

public class GlideRequests {
    private final RequestManager manager;

    GlideRequests(RequestManager manager) {
        this.manager = manager;
    }

    public GlideRequest<Drawable> load(String path) {
        return new GlideRequest<>(manager.load(path));
    }
}
