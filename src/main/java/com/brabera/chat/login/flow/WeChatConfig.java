package com.brabera.chat.login.flow;

/**
 * The app's WeChat open-platform registration.
 */
public class WeChatConfig {
    public static String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
