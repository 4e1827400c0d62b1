/*
 * Holds a mixed list of GiftModel and BackpackGet items and renders each one as a centred
 * TextView, reusing convertView when one is given.
 */
package com.brabera.chat.biz.gift.panel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabera.chat.bean.GiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of gifts (name and price) or backpack items (name and count).
 */
public class GiftGridAdapter extends BaseAdapter {
    private final List<Object> items = new ArrayList<>();

    /**
     * Copies the elements, so later changes to the caller's list do not reach the grid; null just
     * empties it.
     */
    public void setItems(List<?> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a position outside 0 to size-1.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this adapter creates is a TextView.
        TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(4, 16, 4, 16);
        Object item = items.get(position);
        if (item instanceof GiftModel) {
            GiftModel gift = (GiftModel) item;
            // A gift named Rose costing 10 shows "Rose" on one line and "10金币" below it.
            view.setText(gift.getName() + "\n" + gift.getCoin() + "金币");
        } else {
            // Items must be either GiftModel or BackpackGet; anything else fails this cast. A
            // backpack item with num 3 shows its name over "x3".
            BackpackGetResponse.BackpackGet backpackItem = (BackpackGetResponse.BackpackGet) item;
            view.setText(backpackItem.getName() + "\nx" + backpackItem.getNum());
        }
        return view;
    }
}
