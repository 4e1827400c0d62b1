package com.brabera.chat.bean;

/** A system notice pushed over IM (event 620). */
public class CommonSystemNoticeData {
    public String id;
    public String title;
    public String content;
    public String button_text;
}
