// Stand-in for NetEase NIM UIKit's ImageUtil (the UIKit is not on a public registry): only the
// bitmap-to-Base64 helper the app calls.
package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    /** PNG bytes of the bitmap as Base64 without line breaks; null for no bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
