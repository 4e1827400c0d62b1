package com.brabera.chat.biz.input.topic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full topic list, one topic per line.
 */
public class InputTopicListView extends InputTopicBarView {
    public InputTopicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
