package com.brabera.chat.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.commonLib.ContextApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Video cover frames. */
public class VideoFrameUtils {

    /** The first frame of the video at a path or file:// URI; null when it cannot be read. */
    public static Bitmap getVideoThumbnail(String pathOrUri) {
        String path = pathOrUri.startsWith("file://") ? Uri.parse(pathOrUri).getPath() : pathOrUri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Saves the bitmap as PNG under the app's cache dir ("thumbs/fileName") and returns its path. */
    public static String saveBitmap(String fileName, Bitmap bitmap) throws IOException {
        File dir = new File(ContextApplication.getContext().getCacheDir(), "thumbs");
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
