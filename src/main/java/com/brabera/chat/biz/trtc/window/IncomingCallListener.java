package com.brabera.chat.biz.trtc.window;

/** Told when the incoming call is over for the UI (accepted or rejected). */
public interface IncomingCallListener {
    void close();
}
