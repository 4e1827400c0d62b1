// Stand-in for Toutiao's ad channel reader (vendor library, not served on Maven Central).
// Reads the Toutiao channel packed into the installed APK as the entry META-INF/toutiao_channel.
package thirdparty.toutiao.channel.reader;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ToutiaoChannelReader {
    /** The channel, or "" when the APK carries none. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry("META-INF/toutiao_channel");
            if (entry == null) return "";
            try (InputStream in = apk.getInputStream(entry); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next().trim() : "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
