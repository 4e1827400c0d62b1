package com.brabera.chat.biz.trtcdating.call;

import android.content.Context;
import android.os.SystemClock;

/**
 * Lets one dating screen start at a time: a start holds the gate until that screen goes away
 * (release) or the hold time runs out, so double taps and racing starts open one screen.
 */
public class CallGate {
    private static CallGate instance;
    private long heldUntil;

    private CallGate() {}

    public static synchronized CallGate getInstance(Context context) {
        if (instance == null) instance = new CallGate();
        return instance;
    }

    public synchronized boolean tryAcquire(long timeoutMs) {
        long now = SystemClock.elapsedRealtime();
        if (now < heldUntil) return false;
        heldUntil = now + timeoutMs;
        return true;
    }

    public synchronized void release() {
        heldUntil = 0;
    }
}
