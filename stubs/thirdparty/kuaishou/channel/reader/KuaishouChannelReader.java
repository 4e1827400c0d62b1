// Stand-in for Kuaishou's ad channel reader (vendor library, not served on Maven Central).
// Reads the Kuaishou channel packed into the installed APK as the entry META-INF/kuaishou_channel.
package thirdparty.kuaishou.channel.reader;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class KuaishouChannelReader {
    /** The channel, or "" when the APK carries none. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry("META-INF/kuaishou_channel");
            if (entry == null) return "";
            try (InputStream in = apk.getInputStream(entry); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next().trim() : "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
