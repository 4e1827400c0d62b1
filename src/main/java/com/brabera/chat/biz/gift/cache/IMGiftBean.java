/*
 * Wraps the gift-list answer as IMGift items, each a GiftModel with nothing added, which GiftCache
 * copies into its list.
 */
package com.brabera.chat.biz.gift.cache;

import com.brabera.chat.bean.GiftModel;
import com.brabera.chat.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Answer of the gift list request.
 */
public class IMGiftBean extends HttpBaseResponse {
    private List<IMGift> data;

    public List<IMGift> getData() {
        return data;
    }

    public static class IMGift extends GiftModel {
    }
}
