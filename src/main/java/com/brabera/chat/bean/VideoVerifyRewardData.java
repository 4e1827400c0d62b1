package com.brabera.chat.bean;

/** The video-verification reward; AfterOpenBean is what shows once it is unlocked (event 641). */
public class VideoVerifyRewardData {
    public static class AfterOpenBean {
        public String title;
        public String content;
    }
}
