// Stand-in for VasDolly's ChannelReaderUtil (channel reader library, not served on Maven Central).
// Reads the channel written into the installed APK; here it is taken from the APK's zip comment.
package com.leon.channel.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    /** The channel written into the APK, or null when none was written. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
