/*
 * Lays out one text view per topic and, on a tap, passes that topic's text to every registered
 * listener in list order.
 */
package com.brabera.chat.biz.input.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of suggested topics; tapping one hands its text to the listeners.
 */
public class InputTopicBarView extends LinearLayout {
    private final List<OnFillContentListener> onFillContentListeners = new ArrayList<>();

    public InputTopicBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the live list; callers add and remove listeners on it directly.
     */
    public List<OnFillContentListener> getOnFillContentListeners() {
        return onFillContentListeners;
    }

    public void setTopics(List<String> topics) {
        // Each call replaces the whole row, so an empty list leaves it blank.
        removeAllViews();
        for (final String topic : topics) {
            TextView item = new TextView(getContext());
            item.setText(topic);
            item.setPadding(16, 8, 16, 8);
            item.setOnClickListener(v -> {
                for (OnFillContentListener l : onFillContentListeners) l.onFillContent(topic);
            });
            addView(item);
        }
    }
}
