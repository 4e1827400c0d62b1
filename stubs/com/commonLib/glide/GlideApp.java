// Stand-in for GlideApp, which Glide's annotation processor generates for the app's module; it hands
// on to served Glide 4.
package com.commonLib.glide;

import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideApp {
    public static GlideRequests with(View view) {
        return new GlideRequests(Glide.with(view));
    }
}
