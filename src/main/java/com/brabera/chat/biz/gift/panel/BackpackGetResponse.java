package com.brabera.chat.biz.gift.panel;

import com.brabera.chat.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Answer of the backpack request: the items the user owns.
 */
public class BackpackGetResponse extends HttpBaseResponse {
    private List<BackpackGet> data;

    public List<BackpackGet> getData() {
        return data;
    }

    public static class BackpackGet {
        private int id;
        private String name;
        private int coin;
        private int num;
        private int isim;

        public int getId() { return id; }
        public String getName() { return name; }
        public int getCoin() { return coin; }
        public int getNum() { return num; }
        /** 1: a video-call card rather than a gift. */
        public int getIsim() { return isim; }
    }
}
