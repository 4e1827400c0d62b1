package com.brabera.chat.bean.http;

/** The IM pre-call check; ImCheck is handed to the AV chat page. */
public class ImCheckResponse {
    public static class ImCheck {
    }
}
