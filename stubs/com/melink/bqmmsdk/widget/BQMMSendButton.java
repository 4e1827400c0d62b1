// Stand-in for the BQMM (表情云) send button; the SDK is not served. BQMM wires its click.
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BQMMSendButton extends Button {
    public BQMMSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
