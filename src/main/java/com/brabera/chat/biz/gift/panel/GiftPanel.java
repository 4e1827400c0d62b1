/*
 * Wires a gift panel layout to two grids. The gift grid shows the list handed to init. The
 * backpack grid stays empty until refresh fetches the backpack and gets result 1 back. Taps on
 * either grid go to one OnGiftItemClickListener, split by grid, and the two tab views switch which
 * grid is visible. updateItem edits prices in the same list init stored, so init must run before
 * it.
 */
package com.brabera.chat.biz.gift.panel;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabera.chat.bean.GiftModel;
import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.utils.ImageLoader;
import com.hainan.liaodekaidef.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * The gift bar: a "礼物" tab with the gift list and a "背包" tab with the user's backpack, which is
 * fetched again on every refresh.
 */
public class GiftPanel {
    private final GiftGridAdapter giftAdapter = new GiftGridAdapter();
    private final GiftGridAdapter backpackAdapter = new GiftGridAdapter();
    /**
     * Same list object the caller passed to init; updateItem changes its GiftModel entries in
     * place, so the caller's list holds the new prices too.
     */
    private List<GiftModel> gifts;

    public interface OnGiftItemClickListener {
        void onGiftClick(AdapterView<?> parent, View view, int position);

        void onBackpackItemClick(AdapterView<?> parent, View view, int position);
    }

    public void init(Context context, RelativeLayout layout, List<GiftModel> gifts, final OnGiftItemClickListener listener) {
        this.gifts = gifts;
        final GridView giftGrid = layout.findViewById(R.id.gift_grid);
        final GridView backpackGrid = layout.findViewById(R.id.backpack_grid);
        giftAdapter.setItems(gifts);
        giftGrid.setAdapter(giftAdapter);
        backpackGrid.setAdapter(backpackAdapter);
        // The row id is dropped; the listener gets the grid, the cell view and the position in
        // that grid's adapter.
        giftGrid.setOnItemClickListener((parent, view, position, id) -> listener.onGiftClick(parent, view, position));
        backpackGrid.setOnItemClickListener((parent, view, position, id) -> listener.onBackpackItemClick(parent, view, position));
        TextView giftTab = layout.findViewById(R.id.gift_tab_gift);
        TextView backpackTab = layout.findViewById(R.id.gift_tab_backpack);
        // Each tab only flips visibility; which grid shows first comes from the layout.
        giftTab.setOnClickListener(v -> {
            giftGrid.setVisibility(View.VISIBLE);
            backpackGrid.setVisibility(View.GONE);
        });
        backpackTab.setOnClickListener(v -> {
            giftGrid.setVisibility(View.GONE);
            backpackGrid.setVisibility(View.VISIBLE);
        });
    }

    public void refresh() {
        // Sent with the shared base params from ImageLoader; the reply is parsed as
        // BackpackGetResponse.
        HttpRestClient.postSilently(ApiUrls.getUrl("/gift/backpack/get"), new RequestParams(ImageLoader.getBaseParams()), new CallbackResponseHandler(BackpackGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 replaces the backpack items; any other result leaves the grid as
                // it was.
                if (response.getResult() == 1) {
                    backpackAdapter.setItems(((BackpackGetResponse) response).getData());
                }
            }
        });
    }

    /** Sets the price of the gifts of an activity. */
    public void updateItem(int activityId, int coin) {
        // Every gift whose activity id matches gets the new coin. For example, updateItem(7, 99)
        // sets 99 on all gifts of activity 7 and leaves the rest unchanged.
        for (GiftModel gift : gifts) {
            if (gift.getActivityId() == activityId) gift.setCoin(coin);
        }
        // The list is handed to the adapter again after the loop, so the grid is rebound with the
        // changed prices.
        giftAdapter.setItems(gifts);
    }
}
