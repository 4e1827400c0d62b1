// Stand-in for the project's modified uCrop FileUtils (not on a public registry): reads the
// bytes a content:// or file:// URI string (or a plain path) points at.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static byte[] getBytesFromUri(Context context, String uri) throws IOException {
        Uri parsed = Uri.parse(uri);
        InputStream in = parsed.getScheme() == null || "file".equals(parsed.getScheme())
                ? new FileInputStream(parsed.getScheme() == null ? uri : parsed.getPath())
                : context.getContentResolver().openInputStream(parsed);
        if (in == null) throw new IOException("cannot open " + uri);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
