package com.brabera.chat.biz.ksyfloat;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The small window that keeps a live room on screen outside the room page. It holds the room's
 * player surface as its child; muted is the room sound switch.
 */
public class KSYFloatingWindowView extends FrameLayout {
    private boolean muted;

    public KSYFloatingWindowView(Context context) {
        super(context);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
