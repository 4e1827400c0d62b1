// Stand-in for the app's forked NIM UIKit chat-rights bean (the UIKit fork is not available);
// parsed with Gson from the API's answer.
package com.netease.nim.uikit.bean;

public class EnergyQMDBean {
    public LoveHelpTicket btn_love_help_ticket;
    public int btn_audio;
    public int btn_video;
    public boolean is_show_video_bubble;
    public int sexLabel;
    public String gift_tips;
    private int coin;
    private String private_msg;

    public static class LoveHelpTicket {
        public int status;
        public String title;
    }

    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public String getPrivateMsg() { return private_msg; }
}
