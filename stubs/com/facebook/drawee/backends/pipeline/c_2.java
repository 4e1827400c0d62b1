// Stand-in for the obfuscated Fresco entry point: this app holds no Fresco image pipeline, so
// there is no cache to clear.
package com.facebook.drawee.backends.pipeline;

public class c_2 {
    private static final ImagePipeline PIPELINE = new ImagePipeline();

    /** Fresco.getImagePipeline */
    public static ImagePipeline a() {
        return PIPELINE;
    }

    public static class ImagePipeline {
        /** clearCaches: nothing is cached here. */
        public void a() {
        }
    }
}
