/*
 * Holds the ringtone for one incoming call and turns the user's answer into navigation. show
 * starts a looping ring; accept stops it and opens the call screen with the call's room, app id,
 * caller and type as extras; reject only stops it. Both then call the listener's close.
 */
package com.brabera.chat.biz.trtc.window;

import android.content.Intent;
import android.media.MediaPlayer;

import androidx.appcompat.app.AppCompatActivity;

import com.brabera.chat.biz.trtc.AVRTCCallActivity;
import com.brabera.chat.biz.trtc.model.IncomingCallInfo;
import com.hainan.liaodekaidef.R;

/**
 * Rings for an incoming TRTC call while its card is up. Accepting opens the call screen with the
 * call's room; accepting or rejecting ends the ringing and tells the listener.
 */
public class IncomingCallWindow {
    private final AppCompatActivity activity;
    private final IncomingCallInfo info;
    private final IncomingCallListener listener;
    private MediaPlayer ring;

    public IncomingCallWindow(AppCompatActivity activity, IncomingCallInfo info, IncomingCallListener listener) {
        this.activity = activity;
        this.info = info;
        this.listener = listener;
    }

    public void show() {
        // Already ringing: a second show starts no second player.
        if (ring != null) return;
        ring = MediaPlayer.create(activity, R.raw.chatup_notify);
        // create returns null when the sound can't be prepared; the call then stays silent, and a
        // later show tries again.
        if (ring != null) {
            ring.setLooping(true);
            ring.start();
        }
    }

    public void accept() {
        // The ring stops before the call screen opens, so it does not play over the call.
        dismiss();
        Intent intent = new Intent(activity, AVRTCCallActivity.class);
        intent.putExtra("roomId", info.roomId);
        intent.putExtra("sdkAppId", info.sdkAppId);
        intent.putExtra("fromUid", info.fromUid);
        intent.putExtra("type", info.type);
        activity.startActivity(intent);
        listener.close();
    }

    public void reject() {
        dismiss();
        listener.close();
    }

    public void dismiss() {
        // Releasing frees the player; clearing the field turns repeated dismiss calls into no-ops
        // and lets show ring again.
        if (ring != null) {
            ring.release();
            ring = null;
        }
    }
}
