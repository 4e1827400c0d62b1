/*
 * Keeps one process-wide gift list in a singleton. load posts a silent /gift/list request and, on
 * result 1 with data, copies the answer into a new list. clear drops the list so the next load
 * fetches again.
 */
package com.brabera.chat.biz.gift.cache;

import com.brabera.chat.bean.GiftModel;
import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.utils.ImageLoader;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list, fetched once per login and cleared at logout.
 */
public class GiftCache {
    private static final GiftCache instance = new GiftCache();
    private List<GiftModel> gifts;

    public static GiftCache getInstance() {
        return instance;
    }

    /** Null until loaded. */
    public List<GiftModel> getGifts() {
        return gifts;
    }

    public void load() {
        // Skips the request once gifts are held. While a request is in flight gifts is still null,
        // so a second load sends another one.
        if (gifts != null) return;
        HttpRestClient.postSilently(ApiUrls.getUrl("/gift/list"), new RequestParams(ImageLoader.getBaseParams()), new CallbackResponseHandler(IMGiftBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                IMGiftBean bean = (IMGiftBean) response;
                // A failed result or missing data leaves gifts null, so a later load retries.
                if (bean.getResult() == 1 && bean.getData() != null) {
                    gifts = new ArrayList<GiftModel>(bean.getData());
                }
            }
        });
    }

    public static void clear() {
        instance.gifts = null;
    }
}
