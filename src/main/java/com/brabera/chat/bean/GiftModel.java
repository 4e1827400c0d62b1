package com.brabera.chat.bean;

/**
 * A gift of the gift list (Gson names of the API answer).
 */
public class GiftModel {
    private String giftid;
    private String name;
    private int coin;
    private String icon;
    private int activity_id;

    public String getGiftid() { return giftid; }
    public String getName() { return name; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public int getActivityId() { return activity_id; }
}
