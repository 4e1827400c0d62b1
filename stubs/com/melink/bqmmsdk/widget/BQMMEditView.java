// Stand-in for the BQMM (表情云) edit view; the SDK is not served.
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BQMMEditView extends EditText {
    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inserts the emoji text at the caret, replacing a selection. */
    public void addEmoji(String text) {
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        getText().replace(Math.min(start, end), Math.max(start, end), text);
    }
}
