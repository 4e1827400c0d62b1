/*
 * Shows a mission banner at the top of a FrameLayout and hides it when the mission's countdown
 * runs out, using a main-thread Handler. The views are built on the first show and moved when a
 * different parent is passed. While the countdown runs, the deadline is kept in hideAt as uptime
 * milliseconds; while paused, it is kept in remaining. stop saves the time left and resume posts
 * the hide again for now plus that time. cancel hides the banner only for a matching id, and
 * destroy detaches it so the next show rebuilds the views.
 */
package com.brabera.chat.biz.mission;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabera.chat.bean.http.MissionGetResponse;
import com.brabera.chat.utils.ImageLoader;
import com.hainan.liaodekaidef.R;

/**
 * An incoming mission shown over a screen's content for its countdown; tapping it opens the
 * mission screen. The countdown pauses while the screen is stopped.
 */
public class MissionIncomingView {
    private final Context context;
    /**
     * Bound to the main looper, so the hide always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks can find and drop the pending hide.
     */
    private final Runnable hide = this::hide;
    private LinearLayout view;
    private TextView nameView;
    private TextView contentView;
    private ImageView avatarView;
    /**
     * Reset to -1 by hide, so a later cancel with the old mission's id does nothing.
     */
    private int missionId = -1;
    private long hideAt;
    /**
     * Milliseconds of countdown left; hide sets it to 0, which turns resume into a no-op.
     */
    private long remaining;

    public MissionIncomingView(Context context) {
        this.context = context;
    }

    public void show(FrameLayout parent, MissionGetResponse.MissionUserInfo info, int missionId) {
        if (view == null) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            avatarView = new ImageView(context);
            // A 48dp avatar in pixels, e.g. 144 px at density 3.0.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            view.addView(avatarView, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            nameView = new TextView(context);
            contentView = new TextView(context);
            texts.addView(nameView);
            texts.addView(contentView);
            view.addView(texts);
        }
        // Reparents the banner when another screen's container is passed; the old parent is cast
        // to FrameLayout.
        if (view.getParent() != parent) {
            if (view.getParent() != null) ((FrameLayout) view.getParent()).removeView(view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            parent.addView(view, lp);
        }
        this.missionId = missionId;
        nameView.setText(info.nickname);
        contentView.setText(info.content);
        ImageLoader.display(context, info.appface, R.drawable.default_newblogfaceico, avatarView);
        // The lambda captures this call's missionId, so a tap opens the mission the banner was
        // shown for.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, CPFXMissionActivity.class);
            intent.putExtra("missionId", missionId);
            context.startActivity(intent);
            hide();
        });
        view.setVisibility(View.VISIBLE);
        // countdown is in seconds: 15 gives 15000 ms, and resume then posts the hide 15000 ms from
        // now.
        remaining = info.countdown * 1000L;
        resume();
    }

    /** Hides the view if it shows this mission. */
    public void cancel(int missionId) {
        if (this.missionId == missionId) hide();
    }

    public void resume() {
        // Nothing is scheduled while the banner is hidden or no time is left.
        if (view == null || view.getVisibility() != View.VISIBLE || remaining <= 0) return;
        // Drops any earlier post, so at most one hide is pending.
        handler.removeCallbacks(hide);
        hideAt = SystemClock.uptimeMillis() + remaining;
        handler.postAtTime(hide, hideAt);
    }

    public void stop() {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        handler.removeCallbacks(hide);
        // Keeps at least 1 ms so resume still hides the banner rather than returning on remaining
        // <= 0. For example, hideAt 10000 and now 10500 give remaining 1.
        remaining = Math.max(1, hideAt - SystemClock.uptimeMillis());
    }

    public void destroy() {
        handler.removeCallbacks(hide);
        // Setting view to null makes the next show build fresh views.
        if (view != null && view.getParent() != null) ((FrameLayout) view.getParent()).removeView(view);
        view = null;
    }

    private void hide() {
        // Also needed when hide runs from a tap or cancel, so the posted hide does not fire later.
        handler.removeCallbacks(hide);
        missionId = -1;
        remaining = 0;
        if (view != null) view.setVisibility(View.GONE);
    }
}
