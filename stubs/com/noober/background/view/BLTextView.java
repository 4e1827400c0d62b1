// Stand-in for BackgroundLibrary's BLTextView (JitPack only, not on Maven Central): a TextView whose
// background the library builds from XML attributes; here the background comes from android:background.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BLTextView extends TextView {
    public BLTextView(Context context) {
        super(context);
    }

    public BLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
