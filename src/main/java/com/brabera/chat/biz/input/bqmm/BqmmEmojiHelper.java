/*
 * Draws a single code point with the default font into a square bitmap and wraps it as a drawable.
 * init must run first; it stores the application's resources in a static field.
 */
package com.brabera.chat.biz.input.bqmm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Supplies BQMM with drawables for unicode emojis, drawn from the system emoji font.
 */
public class BqmmEmojiHelper {
    private static Resources resources;

    public static void init(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static class UnicodeEmoji {
        public static Drawable getDrawable(int codePoint) {
            // Returns null before init, or for a value outside the Unicode range.
            if (resources == null || !Character.isValidCodePoint(codePoint)) return null;
            // The bitmap is 24dp square. At density 2.0 that is 48 px, with text size 38.4,
            // baseline 38.4 and the glyph centred at x 24.
            int size = (int) (24 * resources.getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(new String(Character.toChars(codePoint)), size / 2f, size * 0.8f, paint);
            return new BitmapDrawable(resources, bitmap);
        }
    }
}
