package com.brabera.chat.utils;

import android.text.TextUtils;

/**
 * Tip texts by code.
 */
public class TipsUtils {
    public static String getTip(int code) {
        switch (code) {
            case 4:
                return "数据加载中，请稍后再试";
            default:
                return "操作失败，请稍后再试";
        }
    }

    /** The restriction text for the chat-rights privateMsg value, or null when messaging is allowed. */
    public static String getPrivateMsgTip(String privateMsg) {
        if (TextUtils.isEmpty(privateMsg) || "0".equals(privateMsg)) return null;
        switch (privateMsg) {
            case "1":
                return "对方设置了仅好友可私信";
            case "2":
                return "对方已将你拉黑，无法发送消息";
            default:
                return "暂时无法给对方发送消息";
        }
    }
}
