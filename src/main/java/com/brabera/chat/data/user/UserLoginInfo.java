/*
 * Holds the current account as a mutable singleton that restore replaces with a Gson-decoded copy
 * and that clear resets in place. After a restore, a reference taken earlier from getInstance
 * still points to the old object, so callers should fetch it again. toJson and restore match keys
 * to field names, so renaming a field leaves that field at its default when an account stored
 * earlier is read.
 */
package com.brabera.chat.data.user;

import com.google.gson.Gson;

/**
 * The logged-in account (one per process). AccountStore keeps it as JSON so the next start restores it.
 */
public class UserLoginInfo {
    /**
     * Starts as an empty, logged-out account until restore or the setters fill it.
     */
    private static UserLoginInfo instance = new UserLoginInfo();

    /**
     * Read by VideoDatingView.check and by the login screen to decide whether to skip straight to
     * home.
     */
    private boolean loggedIn;
    private boolean phoneLogin;
    private int uid;
    private int numId;
    private int sex;
    private int loginMode;
    private int giftQuota;
    private int newUserGuideStatus;
    private String token;
    private String openId;
    private String appface;
    private String nickname;
    private String mac;
    private String uuid;
    private String imsi;

    public static UserLoginInfo getInstance() {
        return instance;
    }

    /** Makes the stored account (JSON from toJson()) the current one. */
    public static UserLoginInfo restore(String json) {
        // Gson fills the fields by reflection, so a key missing from the json leaves that field at
        // false, 0 or null.
        instance = new Gson().fromJson(json, UserLoginInfo.class);
        return instance;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /** Logs out: every field back to its empty value. */
    public void clear() {
        // Chained assignments reset each group of fields at once; the instance itself is kept, so
        // every holder of it sees the logged-out state.
        loggedIn = phoneLogin = false;
        uid = numId = sex = loginMode = giftQuota = newUserGuideStatus = 0;
        token = openId = appface = nickname = mac = uuid = imsi = null;
    }

    public boolean isLoggedIn() { return loggedIn; }
    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
    public void setPhoneLogin(boolean phoneLogin) { this.phoneLogin = phoneLogin; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public void setNumId(int numId) { this.numId = numId; }
    public void setSex(int sex) { this.sex = sex; }
    /** Sex 1 is male, as sent by the server. */
    public boolean isMale() { return sex == 1; }
    public void setLoginMode(int loginMode) { this.loginMode = loginMode; }
    public void setGiftQuota(int giftQuota) { this.giftQuota = giftQuota; }
    public void setNewUserGuideStatus(int status) { this.newUserGuideStatus = status; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public void setAppface(String appface) { this.appface = appface; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getImsi() { return imsi; }
    public void setImsi(String imsi) { this.imsi = imsi; }
}
