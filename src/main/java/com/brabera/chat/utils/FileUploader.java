package com.brabera.chat.utils;

import com.brabera.chat.common.net.HttpRestClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Multipart uploads through the signed HTTP client: the file goes in one form field next to the
 * params. The listener set before an upload hears that upload's progress and answer.
 */
public class FileUploader {
    private static final FileUploader INSTANCE = new FileUploader();
    private Listener listener;

    public interface Listener {
        void onError(int statusCode);

        void onResponse(int statusCode, String content);

        void onProgress(int percent);
    }

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void uploadBytes(byte[] data, String fileName, String formField, String url, Map<String, String> params) {
        RequestParams requestParams = new RequestParams(params);
        requestParams.put(formField, new ByteArrayInputStream(data), fileName, "image/jpeg");
        post(url, requestParams);
    }

    public void uploadFile(File file, String fileName, String formField, String url, Map<String, String> params, String mimeType) {
        RequestParams requestParams = new RequestParams(params);
        try {
            requestParams.put(formField, new FileInputStream(file), fileName, mimeType);
        } catch (FileNotFoundException e) {
            if (listener != null) listener.onError(0);
            return;
        }
        post(url, requestParams);
    }

    private void post(String url, RequestParams params) {
        final Listener target = listener;
        HttpRestClient.postSilently(url, params, new TextHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (target != null && totalSize > 0) target.onProgress((int) (bytesWritten * 100 / totalSize));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (target != null) target.onResponse(statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (target != null) target.onError(statusCode);
            }
        });
    }
}
