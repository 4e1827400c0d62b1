// Stand-in for the ShanYan one-key carrier login SDK (its facade under the obfuscated name a_2; the SDK
// is not served and needs a carrier network). It answers as a phone with no SIM card does: the number
// pre-fetch fails and the auth page does not open, so callers take their SMS-code fallback. Only a
// test's own call puts a SIM in (simPhone); then the page opens and tapLogin hands on the carrier's token.
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class a_2 {
    /** The SDK's "no SIM card" answer. */
    static final int CODE_NO_SIM = 1023;
    static final String NO_SIM = "{\"innerCode\":" + CODE_NO_SIM + ",\"innerDesc\":\"no SIM card\"}";
    private static final a_2 INSTANCE = new a_2();
    /** The SIM's number; null (no SIM) unless a test sets it. */
    public static String simPhone;

    ShanYanUIConfig uiConfig;
    boolean loadingVisible;
    OpenLoginAuthListener authListener;
    OneKeyLoginListener loginListener;

    public interface GetPhoneInfoListener {
        void getPhoneInfoStatus(int code, String result);
    }

    public interface OpenLoginAuthListener {
        void getOpenLoginAuthStatus(int code, String result);
    }

    public interface OneKeyLoginListener {
        void getOneKeyLoginStatus(int code, String result);
    }

    public static a_2 b() {
        return INSTANCE;
    }

    /** Pre-fetches the phone number (1022 = ready). */
    public void d(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(CODE_NO_SIM, NO_SIM);
    }

    /** Sets the auth page's look (portrait, landscape). */
    public void i(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        uiConfig = portrait;
    }

    /** Opens the auth page (1000 = opened); the token listener hears the user's choice there. */
    public void g(boolean finishOnLogin, OpenLoginAuthListener auth, OneKeyLoginListener login) {
        authListener = auth;
        loginListener = login;
        if (simPhone == null) auth.getOpenLoginAuthStatus(CODE_NO_SIM, NO_SIM);
        else auth.getOpenLoginAuthStatus(1000, "{}");
    }

    /** The user taps login on the open auth page: the listener gets the carrier's token for the SIM's number. */
    public void tapLogin(String token) {
        loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
    }

    /** Shows or hides the auth page's loading indicator. */
    public void k(boolean visible) {
        loadingVisible = visible;
    }

    /** Closes the auth page and drops its listeners. */
    public void a() {
        authListener = null;
        loginListener = null;
        loadingVisible = false;
    }
}
