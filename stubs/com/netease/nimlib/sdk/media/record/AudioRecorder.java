// Stand-in for the NetEase NIM SDK audio recorder (the SDK is not served). It records 16 kHz mono
// PCM from the microphone (android.media.AudioRecord) into a WAV file in the app's cache dir,
// since no AAC encoder is at hand; lengths are in milliseconds. Callbacks run on the main thread.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecorder {
    private static final int RATE = 16000;
    private final Context context;
    private final RecordType type;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    private Thread thread;
    private File file;
    private long lengthMs;
    private volatile boolean maxReached;

    public AudioRecorder(Context context, RecordType type, int maxSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.type = type;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
    }

    public boolean isRecording() {
        return recording;
    }

    @SuppressWarnings("MissingPermission")
    public void startRecord() {
        if (recording) return;
        callback.onRecordReady();
        int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord rec;
        try {
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200));
            File dir = new File(context.getCacheDir(), "audio");
            dir.mkdirs();
            file = new File(dir, System.currentTimeMillis() + ".wav");
            rec.startRecording();
        } catch (RuntimeException e) {
            callback.onRecordFail();
            return;
        }
        recording = true;
        maxReached = false;
        lengthMs = 0;
        final File out = file;
        thread = new Thread(() -> record(rec, out));
        thread.start();
        callback.onRecordStart(out, type);
    }

    private void record(AudioRecord rec, File out) {
        boolean reachedMax = false;
        try (RandomAccessFile raf = new RandomAccessFile(out, "rw")) {
            raf.setLength(0);
            raf.write(new byte[44]);
            byte[] buf = new byte[3200];
            long bytes = 0;
            long start = System.nanoTime() / 1000000;
            while (recording) {
                int n = rec.read(buf, 0, buf.length);
                if (n > 0) {
                    raf.write(buf, 0, n);
                    bytes += n;
                }
                // read() blocks at the capture rate on a device; never run ahead of the clock.
                long ahead = bytes * 1000 / (RATE * 2) - (System.nanoTime() / 1000000 - start);
                if (ahead > 0) Thread.sleep(ahead);
                if (bytes * 1000 / (RATE * 2) >= maxSeconds * 1000L) {
                    reachedMax = true;
                    maxReached = true;
                    recording = false;
                }
            }
            writeHeader(raf, bytes);
            lengthMs = bytes * 1000 / (RATE * 2);
        } catch (IOException | InterruptedException e) {
            main.post(callback::onRecordFail);
        } finally {
            rec.stop();
            rec.release();
        }
        if (reachedMax) main.post(() -> callback.onRecordReachedMaxTime(maxSeconds));
    }

    private static void writeHeader(RandomAccessFile raf, long dataLen) throws IOException {
        raf.seek(0);
        raf.writeBytes("RIFF");
        raf.writeInt(Integer.reverseBytes((int) (36 + dataLen)));
        raf.writeBytes("WAVEfmt ");
        raf.writeInt(Integer.reverseBytes(16));
        raf.writeShort(Short.reverseBytes((short) 1));
        raf.writeShort(Short.reverseBytes((short) 1));
        raf.writeInt(Integer.reverseBytes(RATE));
        raf.writeInt(Integer.reverseBytes(RATE * 2));
        raf.writeShort(Short.reverseBytes((short) 2));
        raf.writeShort(Short.reverseBytes((short) 16));
        raf.writeBytes("data");
        raf.writeInt(Integer.reverseBytes((int) dataLen));
    }

    private void stopThread() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
    }

    /** Ends the recording: a cancel drops the file, otherwise it is reported with its length. */
    public void completeRecord(boolean cancel) {
        if (thread == null) return;
        stopThread();
        // After the max time the file waits for handleEndRecord.
        if (!maxReached) handleEndRecord(!cancel, -1);
    }

    /** Delivers a stopped recording (e.g. after the max time): success reports the file, else it is dropped. */
    public void handleEndRecord(boolean success, int seconds) {
        if (file == null) return;
        File f = file;
        file = null;
        if (success && lengthMs > 0) {
            callback.onRecordSuccess(f, seconds > 0 ? seconds * 1000L : lengthMs, type);
        } else {
            f.delete();
            callback.onRecordCancel();
        }
    }
}
