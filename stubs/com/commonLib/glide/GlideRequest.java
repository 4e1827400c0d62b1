// Stand-in for the generated GlideRequest (see GlideApp); hands on to Glide's RequestBuilder.
package com.commonLib.glide;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

public class GlideRequest<T> {
    private final RequestBuilder<T> builder;

    GlideRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** Obfuscated option whose meaning the code does not show: hands the request on unchanged. */
    public GlideRequest<T> R0() {
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }
}
