// Stand-in for the BQMM (表情云) sticker keyboard view; the SDK is not served and its sticker packs
// need its cloud, so the keyboard holds no packs.
package com.melink.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.widget.LinearLayout;

public class BQMMKeyboard extends LinearLayout {
    public BQMMKeyboard(Context context) {
        super(context);
    }
}
