/*
 * Builds a vertical list with one GiftSelectNumItemLayout per preset count. Each click is
 * forwarded to the listener with the item's index and view. setSelectedNum checks the item whose
 * count equals the given number. Being both focusable and outside-touchable, the popup closes on a
 * touch outside it.
 */
package com.brabera.chat.biz.gift.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of gift counts; the current count is marked.
 */
public class GiftNumPopup extends PopupWindow {
    /**
     * The index in this array is the position passed to onNumSelected; position 3 means 99.
     */
    private static final int[] NUMS = {1, 10, 66, 99, 188, 520, 1314};
    private final List<GiftSelectNumItemLayout> items = new ArrayList<>();

    public interface OnNumSelectListener {
        void onNumSelected(int position, GiftSelectNumItemLayout selected);
    }

    public GiftNumPopup(Context context, final OnNumSelectListener listener, int selectedNum) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < NUMS.length; i++) {
            final int position = i;
            final GiftSelectNumItemLayout item = new GiftSelectNumItemLayout(context, NUMS[i]);
            item.setOnClickListener(v -> listener.onNumSelected(position, item));
            items.add(item);
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setSelectedNum(selectedNum);
    }

    public void setSelectedNum(int num) {
        // A number not in NUMS leaves every item unchecked.
        for (GiftSelectNumItemLayout item : items) item.setChecked(item.getGiftNum() == num);
    }

    /** Opens above the anchor. */
    public void showAt(View anchor) {
        // The content has no height until it is measured, so it is measured here. The y offset
        // then lifts the drop-down from below the anchor to just above it. An anchor 100 high with
        // a popup 700 high gives -800.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, 0, -anchor.getHeight() - getContentView().getMeasuredHeight());
    }
}
