// Stand-in for the NetEase NIM SDK file attachment of image/audio messages (the SDK is not served).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    private final String path;
    private final String displayName;
    private final long duration;

    public FileAttachment(File file, String displayName, long duration) {
        this.path = file.getAbsolutePath();
        this.displayName = displayName;
        this.duration = duration;
    }

    public String getPath() { return path; }

    public long getDuration() { return duration; }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":\"" + path.replace("\"", "\\\"") + "\",\"name\":\"" + displayName.replace("\"", "\\\"") + "\",\"dur\":" + duration + "}";
    }
}
