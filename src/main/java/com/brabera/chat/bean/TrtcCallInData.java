package com.brabera.chat.bean;

import com.brabera.chat.biz.dating.bean.VideoDatingData;

import java.util.List;

/** The card shown with a TRTC incoming call ("audio" or "video" type). */
public class TrtcCallInData {
    public List<VideoDatingData.ButtonBubble.Item> button_bubble;
    public String button_text;
    public VideoDatingData.Cancel cancel;
    public String chatfrom_title;
    public String msg;
    public VideoDatingData.UserInfo user_info;
    public String price_txt;
    public String type;
}
