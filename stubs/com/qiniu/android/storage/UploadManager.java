// Stand-in for Qiniu's UploadManager: Qiniu's cloud storage cannot be reached, so an upload keeps
// a copy of the file under the app's files dir (files/qiniu/KEY). It answers 200 only when the
// file could be read and kept; the answer comes on the main thread, as Qiniu's does.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.commonLib.ContextApplication;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadManager {

    public UploadManager(Configuration config) {
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject body = null;
            if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                info = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
            } else {
                File dir = new File(ContextApplication.getContext().getFilesDir(), "qiniu");
                try (InputStream in = new FileInputStream(filePath)) {
                    dir.mkdirs();
                    try (OutputStream out = new FileOutputStream(new File(dir, key))) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    if (options != null && options.progressHandler != null) options.progressHandler.progress(key, 1.0);
                    info = new ResponseInfo(200, null);
                    body = new JSONObject().put("key", key);
                } catch (Exception e) {
                    info = new ResponseInfo(ResponseInfo.FileError, String.valueOf(e.getMessage()));
                }
            }
            final ResponseInfo result = info;
            final JSONObject response = body;
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, result, response));
        }).start();
    }
}
