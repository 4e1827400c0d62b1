package com.brabera.chat.biz.account;

/**
 * The logged-in user's id as the IM account string.
 */
public class UserIdUtils {
    /** The system account that sends notices and tips ("911"). */
    private static final String SYSTEM_ACCOUNT = "911";
    private static String userId = "";

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public static String getUid() {
        return userId;
    }

    public static void clear() {
        userId = "";
    }

    public static boolean isSystemAccount(String account) {
        return SYSTEM_ACCOUNT.equals(account);
    }
}
