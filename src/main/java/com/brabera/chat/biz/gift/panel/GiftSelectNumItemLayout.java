/*
 * A popup row showing one gift count as text; setChecked marks the picked row with a pink
 * background and resets the others to white.
 */
package com.brabera.chat.biz.gift.panel;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the gift count popup.
 */
public class GiftSelectNumItemLayout extends LinearLayout {
    private final int giftNum;

    public GiftSelectNumItemLayout(Context context, int giftNum) {
        super(context);
        this.giftNum = giftNum;
        TextView text = new TextView(context);
        text.setText(String.valueOf(giftNum));
        // Padding is in pixels, not dp.
        text.setPadding(32, 12, 32, 12);
        addView(text);
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setChecked(boolean checked) {
        setBackgroundColor(checked ? Color.parseColor("#FFE0EC") : Color.WHITE);
    }
}
