package com.brabera.chat.biz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The press-and-hold area of the voice panel.
 */
public class RecordProgressBar extends View {
    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
