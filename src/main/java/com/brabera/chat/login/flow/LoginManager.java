/*
 * Singleton that runs sign-in. initChannel() fixes the channel and restores the saved account. A
 * login entry posts a credential to the passport endpoint chosen by loginMode, and a good reply
 * leads to fetchInitConfig() and then IM login, whose outcome ImLoginCallback handles.
 * initChannel() must run before any login entry, logout() or account update, because
 * ensureInitialized() throws until appContext and channelId are set. State is shared through
 * instance fields and public statics such as loginType, oneKeyState and the credential strings.
 * The current screen's LoginPageListener receives loading, error and page calls, and repeated
 * one-key failures fall back to the SMS-code page.
 */
package com.brabera.chat.login.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.a_2;
import com.commonLib.ContextApplication;
import com.commonLib.util.toast.ToastUtils;
import com.hainan.liaodekaidef.R;
import com.leon.channel.helper.ChannelReaderUtil;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ClipUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.db.KitDBHelper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.brabera.chat.AppManager;
import com.brabera.chat.MainApplication;
import com.brabera.chat.base.ui.view.dialog.MessageDialog;
import com.brabera.chat.bean.http.login.LoginResponse;
import com.brabera.chat.bean.http.login.OnekeyLoginResult;
import com.brabera.chat.biz.account.UserIdUtils;
import com.brabera.chat.biz.anim.big.BigGiftLoader;
import com.brabera.chat.biz.anim.big.InitCfgResponse;
import com.brabera.chat.biz.config.cache.InitCfgCache;
import com.brabera.chat.biz.config.cache.UserDataCache;
import com.brabera.chat.biz.nim.observer.StatusObserverRegistry;
import com.brabera.chat.biz.ksyfloat.FloatingWindowManager;
import com.brabera.chat.biz.live.chatroom.model.ChatRoomState;
import com.brabera.chat.biz.live.RoomManager;
import com.brabera.chat.biz.gift.cache.GiftCache;
import com.brabera.chat.biz.p2p.CallSettings;
import com.brabera.chat.biz.trtc.TrtcManager;
import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.net.DomainChecker;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.common.net.RequestType;
import com.brabera.chat.common.utils.AppLogger;
import com.brabera.chat.common.utils.DeviceInfo;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.login.activity.CPFXLoginActivity;
import com.brabera.chat.login.activity.CPFXPhoneLoginActivity;
import com.brabera.chat.onekeylogin.AuthPageConfig;
import com.brabera.chat.rn.ApiModule;
import com.brabera.chat.rn.EventEmitterModule;
import com.brabera.chat.store.local.LocalStore;
import com.brabera.chat.utils.CallStateManager;
import com.brabera.chat.utils.ImageLoader;
import com.brabera.chat.utils.TrackManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import lib.json.core.JsonParser;

/**
 * Login orchestrator.
 */
public class LoginManager {
    public static final String TAG = "p";


    /**
     * Created by getInstance(); the static helpers in this class reach the same object through it.
     */
    private static LoginManager instance;
    private IWXAPI wxApi;
    /**
     * Set only by initAccount(). ensureInitialized() throws while it is null. It is the context
     * for the prefs, the account store and the WeChat API.
     */
    Context appContext;
    /**
     * Prefs file "login_params", opened by ensureInitialized(). It holds "openid" and
     * "is_phone_login" and is cleared on logout.
     */
    SharedPrefs loginPrefs;
    /**
     * Zero until initChannel() runs, and positive after it. It is either a remapped reader value,
     * a raw manifest value or 500002, so ensureInitialized() treats zero as not initialised.
     */
    private int channelId;
    /**
     * Assigned only in ensureInitialized(), so saves through saveLoginAccount() or updateSex()
     * need that to have run.
     */
    private AccountStore accountStore;
    /**
     * Opened on demand by reportNeteaseFail() and fetchInitConfig(), whichever runs first.
     */
    private SharedPrefs fileSettings;
    /**
     * Cached device identifiers; each getter below fills its field on first use.
     */
    private String deviceUuid;
    private String macAddress;
    private String imsi;
    private String manufacturer;
    private String deviceModel;
    private String deviceSerial;
    private int osVersionCode;
    private String deviceId;
    /**
     * Set to 0 by logout() and gotoLoginPage(). It is 1 once the one-key auth page opened (code
     * 1000), and 2 when it did not and the SMS-code page was opened instead.
     */
    public static int oneKeyState = 0;
    /**
     * Set true when a WeChat auth request is sent; while true, loginWithWeChat() returns at once.
     */
    public static boolean wxLoginPending = false;

    /**
     * channelCode, authCode, oneKeyToken, password and pendingData are set to null by logout();
     * clipText is not.
     */
    public static String channelCode;
    public static String authCode;
    public static String oneKeyToken;
    public static String password;
    public static String pendingData;
    public static String clipText;
    /**
     * Type of the request in flight. requestLogin sets it for modes 1, 3, 5 and 6, while mode 4
     * and the guest path keep the previous value. A good login reply sets it back to TOKEN.
     * retryRequest() and handleOneKeyFailure() branch on it.
     */
    public static RequestType loginType = RequestType.TOKEN;
    public static boolean phoneInfoReady = false;
    /**
     * Raised by handleOneKeyFailure() only while loginType is ONEKEY, and reset there on the
     * second failure.
     */
    private int oneKeyFailCount = 0;
    /**
     * Picks the endpoint in requestLogin and is saved with the account: 1 phone and password, 3
     * WeChat, 5 one-key, 6 SMS code. A value with no branch, such as the initial 0, takes the
     * guest path.
     */
    int loginMode = 0;

    /**
     * Screen driving the current login, set by attachPageListener() or openOneKeyLogin(). The
     * one-key flow sets it to null when cancelled or failed, after which callbacks skip UI calls.
     */
    LoginPageListener pageListener;

    private LoginManager() {
    }


    /**
     * Continuation for fetchInitConfig(). It runs after a reply with result 1 and data, or after a
     * network failure.
     */
    public interface InitCallback {
        void onComplete();
    }


    /**
     * Does nothing until initChannel() has set the context. The time is stored before the post, so
     * a post that fails still uses up the day. logout() clears file_settings and with it this
     * time, so the next report after a logout is sent at once.
     */
    public void reportNeteaseFail() {
        if (appContext == null) {
            return;
        }
        if (fileSettings == null) {
            fileSettings = SharedPrefs.getInstance(appContext, "file_settings");
        }
        long lastReportTime = (Long) fileSettings.get("trace_index_netease_fail_time", 0L);
        long currentTime = System.currentTimeMillis();
        // report at most once a day
        if (currentTime - lastReportTime > 1000 * 60 * 60 * 24 ) {
            fileSettings.put("trace_index_netease_fail_time", currentTime);
            HashMap<String, String> params = ImageLoader.getCommonParams();

            HttpRestClient.postSilently(ApiUrls.getUrl("/trace/index/netease_fail"), new RequestParams(params),
                    new CallbackResponseHandler(HttpBaseResponse.class) {

                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                        }

                        @Override
                        public void onFailure(Throwable e) {
                        }
                    });
        }
    }

    /**
     * Creates the instance on the first call, checking again under the class lock before creating
     * it.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * phoneInfoReady follows the latest callback: true for code 1022, false for anything else.
     */
    public void prefetchPhoneInfo() {
        a_2.b().d((code, result) -> {
            phoneInfoReady = code == 1022;
        });
    }

    /**
     * Builds the query for authenticated links with values appended as they are, for example
     * uid=42&token=abc&_app=liaodekai&channel=500017&_buvid=… .
     */
    public String getAuthQuery() {
        StringBuilder sb = new StringBuilder();

        sb.append("uid=").append(UserLoginInfo.getInstance().getUid());
        sb.append("&token=").append(UserLoginInfo.getInstance().getToken());
        sb.append("&_app=").append(getAppName());
        sb.append("&channel=").append(getChannel());
        sb.append("&_buvid=").append(HttpRestClient.readStoredBuvid());

        return sb.toString();
    }

    public String getAppName() {
        if (getInstance().isKikyoPackage()) {
        }
        return "liaodekai";
    }

    /**
     * Looks in three places: this field, the value stored in UserLoginInfo, then the device
     * through ImageLoader. A fresh value is written back to UserLoginInfo. An empty result is
     * looked up again on the next call.
     */
    public String getMacAddress() {
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = UserLoginInfo.getInstance().getMac();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = ImageLoader.getMacAddress(appContext);
                UserLoginInfo.getInstance().setMac(macAddress);
            }
        }
        return macAddress;
    }

    /**
     * Same three-step lookup as getMacAddress().
     */
    public String getDeviceUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UserLoginInfo.getInstance().getUuid();
            if (TextUtils.isEmpty(deviceUuid)) {
                deviceUuid = ImageLoader.getUuid(appContext);
                UserLoginInfo.getInstance().setUuid(deviceUuid);
            }
        }
        return deviceUuid;
    }

    /**
     * Same three-step lookup as getMacAddress().
     */
    public String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = UserLoginInfo.getInstance().getImsi();
            if (TextUtils.isEmpty(imsi)) {
                imsi = ImageLoader.getImsi(appContext);
                UserLoginInfo.getInstance().setImsi(imsi);
            }
        }
        return imsi;
    }

    public String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = DeviceInfo.getManufacturer();
        }
        return manufacturer;
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = DeviceInfo.getModel();
        }
        return deviceModel;
    }

    public String getDeviceSerial() {
        if (TextUtils.isEmpty(deviceSerial)) {
            deviceSerial = DeviceInfo.getSerial();
        }
        return deviceSerial;
    }

    /**
     * Only a non-zero result is cached, so a 0 is asked for again next time.
     */
    public int getOsVersionCode() {
        if (osVersionCode == 0) {
            osVersionCode = DeviceInfo.getOsVersionCode(appContext);
        }
        return osVersionCode;
    }

    /**
     * Only null triggers a lookup, so unlike the string getters above an empty string stays
     * cached.
     */
    public String getDeviceId() {
        if (deviceId == null) {
            deviceId = DeviceInfo.getDeviceId(appContext);
        }
        return deviceId;
    }

    /**
     * The app's own versionCode from its package, 0 if the package cannot be read.
     */
    public int getVersionCode() {
        Context context = ContextApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getBrand() {
        return android.os.Build.BRAND;
    }

    public String getAndroidId() {
        return android.provider.Settings.Secure.getString(ContextApplication.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Permission tips are shown only to a logged-in user.
     */
    public boolean shouldShowPermissionTip() {
        return UserLoginInfo.getInstance().isLoggedIn();
    }

    /**
     * Reads the integer meta-data TD_CHANNEL_ID; returns 0 when the package info cannot be read.
     */
    private static int getChannelFromManifest(Context context) {
        int channel;
        try {
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt("TD_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.getInstance().error(TAG, e);
            channel = 0;
        }
        return channel;
    }

    /**
     * A numeric channel string is used as is; a name is looked up in channelMap instead. For
     * example "xiaomi" fails to parse, leaves 0 and maps to 17. A missing channel, or an unknown
     * name, yields 0.
     */
    private static int getChannelId(Context context) {
        int channel = 0;
        String id = ChannelReaderUtil.getChannel(context);
        if (id != null && id.length() > 0) {
            try {
                channel = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                // ignored
            }

            if (channel <= 0) {
                Integer mappedChannel = channelMap.get(id);
                if (mappedChannel != null) {
                    channel = mappedChannel;
                }
            }
        }
        return channel;
    }

    /**
     * Fixes channelId and then loads the stored account; it must run before any login, logout or
     * account update. A reader value is remapped, a manifest value is used unchanged, and 500002
     * is the last fallback.
     */
    public void initChannel(Context context) {
        int channel = getChannelId(context);

        if (channel <= 0) {
            channel = getChannelFromManifest(context);
            if (channel <= 0) {
                channel = 500002;
            }
        } else {
            // Example: 17 becomes 500017, and 123456 becomes 3456 + 500000 = 503456. Any positive
            // input lands in 500000–509999, the range the isXmbtaoliaoPackage() and
            // isLiaodekaiPackage() fallbacks test.
            channel = channel % 10000 + 500000;
        }

        initAccount(context, channel);
    }

    /**
     * Decides by package name; the channel range is used only if reading the package name throws.
     */
    public boolean isKikyoPackage() {
        try {
            return ContextApplication.getContext().getPackageName().toLowerCase().equals("com.kikyo.chat");

        } catch (Exception e) {
            AppLogger.getInstance().recordException(e);
            return channelId >= 200000 && channelId < 300000;
        }

    }

    public boolean isAltPackage() {
        return false;
    }

    public int getChannel() {
        return channelId;
    }

    /**
     * Restores login state at start-up through the openid that saveOpenId() stored after the last
     * IM login. A missing account, or one with uid 0, leaves the shared UserLoginInfo marked
     * logged out; otherwise the stored account is marked logged in. The phone-login flag is
     * applied in both cases.
     */
    private void initAccount(Context context, int channelId) {
        this.appContext = context;
        this.channelId = channelId;

        ensureInitialized();

        String openid = (String) loginPrefs.get("openid", "");
        UserLoginInfo myInfo = accountStore.find(openid);
        if (myInfo == null || myInfo.getUid() == 0) {
            myInfo = UserLoginInfo.getInstance();
            myInfo.setLoggedIn(false);
        } else {
            myInfo.setLoggedIn(true);
        }

        myInfo.setPhoneLogin((Boolean) loginPrefs.get("is_phone_login", Boolean.FALSE));
    }

    /**
     * Names to numbers, used only when the channel string does not parse as a number. The result
     * still goes through the remap in initChannel(): "huawei" gives 25 and then 500025, which
     * isHuaweiChannel() accepts.
     */
    private static final Map<String, Integer> channelMap = new HashMap<String, Integer>() {
        {
            put("baidu", 1);
            put("qh360", 4);
            put("anzhi", 6);
            put("tencent", 14);
            put("tencent2", 15);
            put("xiaomi", 17);
            put("meizu", 23);
            put("samsung", 24);
            put("huawei", 25);
            put("oppo", 26);
            put("sogou", 27);
            put("chuizi", 28);
            put("lenovo", 31);
            put("vivo", 51);
            put("alicloud", 60);
            put("gionee", 61);
            put("mumayi", 62);
            put("duote", 63);
            put("duote2", 64);
            put("xiaoshuo1", 65);
            put("2456", 66);
            put("gdt", 81);
            put("ks", 82);
            put("tt", 83);
        }
    };


    /**
     * IM login retry limits. requestLogin sets retryCount to 1 and each retry adds 1 before
     * resending. With maxRetry 3, a failing IM login is tried three times, each retry posted after
     * retryDelayMs (1000 ms).
     */
    int maxRetry = 3;
    int retryDelayMs = 1000;
    int retryCount = 0;


    /**
     * Order matters. Static fields, the third-party login state and the domain check (including
     * the stored "domainCheck" marker) are reset first, then ensureInitialized() runs before the
     * login data is wiped. If initChannel() never ran, it throws here, after that reset and before
     * the login data is wiped.
     */
    public void logout() {
        oneKeyState = 0;
        CallStateManager.onLogout();
        AppLogger.getInstance().log("DOMAIN_FLOW", "退出登录");
        EventEmitterModule.emitEvent("logout");
        phoneInfoReady = false;
        a_2.b().a();
        DomainChecker domainChecker = DomainChecker.INSTANCE;
        domainChecker.setRetryEnabled(true);
        domainChecker.setHostnameCallback(null);
        SharedPrefs domainPrefs = SharedPrefs.getInstance(ContextApplication.getContext(), "domainCheck");
        domainPrefs.put("domainCheck", 0);
        ApiModule.resetInitCfg();
        channelCode = null;
        authCode = null;
        oneKeyToken = null;
        password = null;
        pendingData = null;
        ensureInitialized();
        FloatingWindowManager.getInstance().reset();
        // The room is left while appContext is still set and before the local stores below are
        // cleared.
        if (RoomManager.getInstance().isInRoom()) {
            ChatRoomState.getInstance().exitRoom(appContext);
        }
        loginPrefs.clear();
        new KitDBHelper(appContext).deleteAll();
        // This also drops the invitation code, the values fetchInitConfig() wrote, and the time
        // that limits reportNeteaseFail().
        SharedPrefs.getInstance(appContext, "file_settings").clear();
        SharedPrefs.getInstance(appContext, "MARKER_POP_SHOW").clear();
        SharedPrefs.getInstance(appContext, "input_tips").clear();

        GiftCache.clear(); // clean gift cache
        UserIdUtils.clear();
        // Clears the shared UserLoginInfo that buildAccount() fills and saveLoginAccount() saves.
        UserLoginInfo.getInstance().clear();
        TrtcManager.Companion.getInstance(appContext).release();
        LocalStore.getInstance().clear();
        UserDataCache.clear();
    }

    /**
     * Guard for every login entry, logout() and initAccount(). It throws RuntimeException until
     * appContext and a non-zero channelId are set, then opens loginPrefs and accountStore once and
     * reuses them.
     */
    private void ensureInitialized() {
        if (appContext == null) {
            throw new RuntimeException("context not init");
        }
        if (channelId == 0) {
            throw new RuntimeException("mChannel not init");
        }
        if (loginPrefs == null) {
            loginPrefs = SharedPrefs.getInstance(appContext, "login_params");
        }
        if (accountStore == null) {
            accountStore = AccountStore.getInstance(appContext);
        }
    }

    /**
     * Called by ImLoginCallback on every failed IM attempt, retried or not. The IM token is added
     * as _imtoken only when non-empty, and the reply is ignored.
     */
    void reportLoginFail(String uid, String token, String netease_token, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + uid);
        params.put("token", token);
        params.put("msg", msg);
        if (!TextUtils.isEmpty(netease_token)) {
            params.put("_imtoken", netease_token);
        }
        HttpRestClient.postSilently(ApiUrls.getUrl("/trace/log/netease_login_fail"), new RequestParams(params), new CallbackResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {

            }
        });
    }

    /**
     * Each attempt gets its own ImLoginCallback holding these arguments, so retries from
     * ImLoginCallback and RetryTask come back here with the same values.
     */
    void imLoginRequest(int regFlag, LoginInfo loginInfo, LoginResponse.LoginData loginData, String openId) {
        ImLoginCallback imLoginCallback = new ImLoginCallback(this, loginData, openId, regFlag, loginInfo);
        StatusObserverRegistry.login(loginInfo).setCallback(imLoginCallback);

    }

    /**
     * The key initAccount() reads at the next start.
     */
    void saveOpenId(String openId) {
        loginPrefs.put("openid", openId);
    }

    /**
     * IM login starts only from the config callback. It follows a reply with result 1 and data, or
     * a network failure; a reply with another result, or with no data, does not start it.
     */
    private void loginWithConfig(final int regFlag, final LoginResponse.LoginData loginData, final String openId) {
        fetchInitConfig(loginData.getUid(), loginData.getToken(), () -> imLogin(loginData, regFlag, openId));
    }


    /**
     * Called after IM login succeeds: fills the shared UserLoginInfo from the server data, marks
     * it logged in and stores it under openId, which this flow passes as the uid in text.
     */
    void saveLoginAccount(LoginResponse.LoginData loginData, String openId) {
        UserLoginInfo info = this.buildAccount(loginData);
        info.setLoggedIn(true);
        info.setOpenId(openId);
        info.setLoginMode(loginMode);
        accountStore.save(info, openId);
    }

    /**
     * The IM account is the numeric uid as text, and the IM token is the netease_token from the
     * login reply.
     */
    private void imLogin(LoginResponse.LoginData loginData, int regFlag, String openId) {
        String accid = "" + loginData.getUid();
        String token = loginData.getNetease_token();

        LoginInfo loginInfo = new LoginInfo(accid, token);
        imLoginRequest(regFlag, loginInfo, loginData, openId);
    }

    /**
     * Posts uid, token and the common params. On a good reply it updates the caches and settings
     * and runs callback, which starts IM login.
     */
    private void fetchInitConfig(int uid, String token, InitCallback callback) {

        HashMap<String, String> params = ImageLoader.getCommonParams();
        params.put("uid", uid + "");
        params.put("token", token);

        HttpRestClient.postSilently(ApiUrls.getUrl("/v3-2/cfg/initCfg"), new RequestParams(params),
                new CallbackResponseHandler(InitCfgResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            InitCfgResponse result = (InitCfgResponse) response;
                            if (result.getData() != null) {
                                InitCfgResponse.InitCfgData data = result.getData();

                                // The cache and the promised config are updated before
                                // callback.onComplete() starts IM login.
                                InitCfgCache.update(data);
                                data.setReal(true);
                                ApiModule.promiseInitCfg(data);
                                if (fileSettings == null) {
                                    fileSettings = SharedPrefs.getInstance(appContext, "file_settings");
                                }
                                fileSettings.put("hide_audio_and_video_calls", result.getData().isHiddencall());
                                CallSettings.setHiddenCall(result.getData().isHiddencall());

                                // IM login starts here, before the settings below are written;
                                // they are written right after it in this same callback.
                                callback.onComplete();
                                SharedPrefs sp = SharedPrefs.getInstance(appContext, "file_settings");
                                // Null or empty invite fields are stored as empty strings.
                                sp.put("invite_url", TextUtils.isEmpty(result.getData().getInvite_url()) ? "" : result.getData().getInvite_url());
                                sp.put("invite_tips", TextUtils.isEmpty(result.getData().getInvite_tips()) ? "" : result.getData().getInvite_tips());
                                sp.put("make_url", TextUtils.isEmpty(result.getData().getMake_url()) ? "" : result.getData().getMake_url());
                                sp.put("match_channel_type", result.getData().getMatch_channel_type());
                                sp.put("video_call_mode", result.getData().getVideo_call_mode());
                                sp.put("boy_make_url", !TextUtils.isEmpty(result.getData().boy_make_url) ? result.getData().boy_make_url : "");
                                SharedPrefs sp0 = SharedPrefs.getInstance(ContextApplication.getContext(), "file_settings");
                                // Gives 1 only when default_pay is exactly "wechatpay", else 0. A
                                // null default_pay gives 0, since equals is called on the literal.
                                sp0.put("recharge_type", "wechatpay".equals(result.getData().getDefault_pay()) ? 1 : 0);
                                BigGiftLoader.load(appContext, result.getData().getBiggift());
                                UserLoginInfo.getInstance().setGiftQuota(result.getData().getGift_quota());
                                UserLoginInfo.getInstance().setNewUserGuideStatus(result.getData().getNew_user_guide_status());
                            }
                        } else {
                            // Any result other than 1 only settles the promise with a not-real
                            // config; callback is not called.
                            ApiModule.promiseInitCfg(new InitCfgResponse.InitCfgData(false));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On network failure the login still continues, with a toast and a
                        // not-real config promised.
                        callback.onComplete();
                        ToastUtils.show(appContext.getString(R.string.fail_to_net));
                        ApiModule.promiseInitCfg(new InitCfgResponse.InitCfgData(false));
                    }
                });
    }

    /**
     * Writes into and returns the shared UserLoginInfo, not a new object. It stays marked logged
     * out until saveLoginAccount() sets it.
     */
    private UserLoginInfo buildAccount(LoginResponse.LoginData loginData) {
        UserLoginInfo userInfo = UserLoginInfo.getInstance();
        userInfo.setLoggedIn(false);
        userInfo.setUid(loginData.getUid());
        userInfo.setNumId(loginData.getNumid());
        userInfo.setSex(loginData.getSex());
        userInfo.setToken(loginData.getToken());
        userInfo.setAppface(loginData.getAppface());
        userInfo.setNickname(loginData.getNickname());
        userInfo.setLoginMode(loginMode);


        return userInfo;
    }


    /**
     * With a message it shows a dialog that cannot be dismissed by touch or back, whose OK button
     * goes to the login page. logout() runs at once, before OK is tapped, and again inside
     * gotoLoginPage(). Without a message it goes straight to the login page. Any exception, such
     * as a cleared activity reference, still ends in logout().
     */
    public static void showDialogThenLogin(final String errorMsg, final WeakReference<Activity> activityWeakReference) {

        try {
            if (!TextUtils.isEmpty(errorMsg)) {
                MessageDialog dialog = new MessageDialog(activityWeakReference.get());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setMessage(errorMsg);
                dialog.setPositiveButton(activityWeakReference.get().getResources().getString(R.string.btn_ok), v -> {

                    dialog.dismiss();
                    gotoLoginPage(activityWeakReference);
                });
                if (!activityWeakReference.get().isFinishing()) {
                    dialog.show();
                }

            } else {
                gotoLoginPage(activityWeakReference);
            }
            getInstance().logout();
        } catch (Exception e) {
            getInstance().logout();
            e.getMessage();
        }

    }

    /**
     * Logs out, opens the login screen with a slide-in from the bottom and finishes the current
     * activity. The weak reference must still hold an activity.
     */
    private static void gotoLoginPage(WeakReference<Activity> activityWeakReference) {
        oneKeyState = 0;
        getInstance().logout();
        Intent intent = new Intent(activityWeakReference.get(), CPFXLoginActivity.class);
        activityWeakReference.get().startActivity(intent);
        activityWeakReference.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        activityWeakReference.get().finish();
    }


    public void reopenOneKeyLogin(LoginPageListener pageListener) {
        openOneKeyLogin(pageListener);
    }

    /**
     * The listener is stored even when null; then no auth page is shown and later callbacks skip
     * the UI calls.
     */
    public void openOneKeyLogin(LoginPageListener listener) {
        pageListener = listener;
        if (pageListener != null) {
            showOneKeyAuthPage(pageListener.getPageContext().get());
        }
    }

    /**
     * The first result callback goes to onOneKeyAuthResult() and the second to
     * onOneKeyTokenResult().
     */
    private void showOneKeyAuthPage(Context _activity) {

        a_2.b().i(AuthPageConfig.create(_activity), null);

        a_2.b().g(false, (_code, _result) -> {
            onOneKeyAuthResult(_activity, _code, _result);

        }, (_code, _result) -> {
            onOneKeyTokenResult(_code, _result);
        });
    }

    /**
     * On success the calling context is finished if it is an Activity. On any other code the
     * SMS-code page opens from the listener's context with disableGoBack set, but only when a
     * listener is present.
     */
    private void onOneKeyAuthResult(Context _activity, int _code, String _result) {
        //1000为拉起授权页成功
        if (1000 == _code) {
            oneKeyState = 1;
            TrackManager.getInstance().trackLoginEntry("onekey");
            if (_activity != null && _activity instanceof Activity) {
                ((Activity) _activity).finish();
            }
        } else {
            oneKeyState = 2;
            if (pageListener != null) {
                //授权页失败跳入验证码
                Context context = pageListener.getPageContext().get();
                Intent intent = new Intent(context, CPFXPhoneLoginActivity.class);
                intent.putExtra("disableGoBack", true);
                context.startActivity(intent);
                TrackManager.getInstance().trackLoginEntry("sms_code");
            }
        }
    }

    /**
     * 1011 ends the one-key flow and drops the listener. 1000 parses the token from the JSON
     * result and logs in with it when the network is up. Any other code resets the UI and drops
     * the listener.
     */
    private void onOneKeyTokenResult(int _code, String _result) {
        //1011为用户点击授权页返回
        if (1011 == _code) {

            //用户点击授权页返回，loading停止转动
            if (pageListener != null) {
                pageListener.hideLoading();
            }
            a_2.b().k(false);
            pageListener = null;

        } else {
            //1000为获取loginToken成功
            if (1000 == _code) {
                OnekeyLoginResult onekeyLoginResult = JsonParser.parseObject(_result, OnekeyLoginResult.class);

                if (!NetworkUtil.isNetAvailable(MainApplication.getInstance())) {
                    ToastUtils.show("没有网络连接,请检查你的网络环境");
                    a_2.b().k(false);
                } else {
                    // The current listener is passed on, so onekeyLoginWith() re-attaches the same
                    // one.
                    getInstance().onekeyLoginWith(pageListener, onekeyLoginResult.getToken());
                }
            } else {

                if (!NetworkUtil.isNetAvailable(MainApplication.getInstance())) {
                    ToastUtils.show("没有网络连接,请检查你的网络环境");
                    a_2.b().k(false);
                }
                resetLoginUi();
                pageListener = null;
            }
        }
    }

    /**
     * Mode 5 sends the token as code to the one-key endpoint; the token also stays in the static
     * oneKeyToken until logout().
     */
    private void onekeyLoginWith(LoginPageListener pageListener, String token) {
        attachPageListener(pageListener);
        loginMode = 5;
        oneKeyToken = token;
        startLogin(token, null);
    }

    /**
     * ensureInitialized() runs first: if initChannel() never ran it throws, and the previous
     * listener stays.
     */
    private void attachPageListener(LoginPageListener listener) {
        ensureInitialized();
        pageListener = listener;
    }

    /**
     * Implemented by login screens. requestLogin checks for CPFXPhoneLoginActivity and
     * CPFXLoginActivity to choose showError() over a toast. getPageContext() gives a weak
     * reference, and the callbacks stop using the UI once it is cleared.
     */
    public interface LoginPageListener {
        void startPage(Intent intent);

        void onRequestDone();

        void showError(String msg);

        void showLoading();

        void hideLoading();

        WeakReference<Context> getPageContext();
    }


    /**
     * The SMS code is posted as msg_code and also kept in the static password field until
     * logout().
     */
    public void loginWithCaptcha(LoginPageListener listener, String phoneno, String phonecode) {
        attachPageListener(listener);
        loginMode = 6;//手机号验证码登陆
        LoginManager.password = phonecode;
        startLogin(phoneno, phonecode);
    }


    /**
     * Tests the last two decimal digits: 500025 matches, and so does any other channel ending in
     * 25, such as 500125.
     */
    public boolean isHuaweiChannel() {
        return ("" + channelId).endsWith("25");
    }

    public boolean isXmbtaoliaoPackage() {
        try {
            return ContextApplication.getContext().getPackageName().toLowerCase().equals("com.xmbtaoliao.chat");

        } catch (Exception e) {
            AppLogger.getInstance().recordException(e);
            return channelId >= 500000 && channelId < 510000;

        }
    }

    public boolean isLiaodekaiPackage() {
        try {
            return ContextApplication.getContext().getPackageName().toLowerCase().equals("com.hainan.liaodekaidef");

        } catch (Exception e) {
            AppLogger.getInstance().recordException(e);
            return channelId >= 500000 && channelId < 510000;
        }
    }


    /**
     * Creates and registers the WeChat API on first use. The auth request is sent only when WeChat
     * is installed and reports an API level of at least the threshold; the reply then comes back
     * through onWeChatAuthResp(). Otherwise a dialog offers to open the download page in a
     * browser.
     */
    public void loginWithWeChat(LoginPageListener listener) {
        if (wxLoginPending) {
            return;
        }
        attachPageListener(listener);
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(appContext, null);
            wxApi.registerApp(WeChatConfig.getAppId());
        }
        boolean installed = wxApi.isWXAppInstalled();
        if (installed && wxApi.getWXAppSupportAPI() >= 0x22000001) {
            loginMode = 3;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sym";
            //此时登录并不成功，为防止同时调用多次登录，此处设置为不可用
            wxLoginPending = true;
            wxApi.sendReq(req);
        } else {
            MessageDialog dialog = new MessageDialog(listener.getPageContext().get());
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage("未安装微信,是否马上下载");
            dialog.setPositiveButton(appContext.getString(R.string.btn_ok), v -> {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://weixin.qq.com");
                intent.setData(content_url);
                try {
                    // An exception from startPage, for example when nothing can open the link,
                    // shows a toast instead.
                    listener.startPage(intent);
                } catch (Exception e0) {
                    ToastUtils.show("您未安装任何浏览器！");
                }
            });
            dialog.setNegativeButton(appContext.getResources().getString(R.string.btn_cancel), v -> dialog.dismiss());
            dialog.show();
        }

    }


    /**
     * Mode 1 with no regCode, so requestLogin posts phone and password to the phone_login
     * endpoint.
     */
    public void loginWithPhone(LoginPageListener listener, String phoneno, String password) {
        attachPageListener(listener);
        loginMode = 1;
        startLogin(phoneno, password);
    }

    /**
     * Every login entry goes through here with no regCode.
     */
    private void startLogin(String credential, String secret) {
        startLoginIfOnline(credential, secret, null);
    }

    /**
     * When offline nothing happens: no loading indicator, no request and no message.
     */
    private void startLoginIfOnline(String credential, String secret, String regCode) {
        if (NetworkUtil.isNetAvailable(MainApplication.getInstance())) {
            if (pageListener != null) {
                pageListener.showLoading();
            }
            requestLogin(credential, secret, regCode);
        }
    }

    /**
     * Posts the credential to the endpoint chosen by loginMode; a good reply leads to init config
     * and IM login. The clipboard text is read on each call and sent as fromuid. retryCount
     * restarts at 1 for every request, including resends from retryRequest().
     */
    private void requestLogin(final String credential, final String secret, final String regCode) {
        clipText = ClipUtil.INSTANCE.getClipText();
        retryCount = 1;
        HashMap<String, String> params = new HashMap<>();
        String apiPath;
        params.put("channel", "" + channelId);
        params.put("fromuid", clipText);

        // Mode 1 with a non-empty regCode registers, sending regCode as msg_code.
        if (loginMode == 1) { //account
            loginType = RequestType.LOGIN;
            if (!TextUtils.isEmpty(regCode)) {
                params.put("phone", credential);
                params.put("password", secret);
                params.put("msg_code", regCode);
                apiPath = "/passport/new_phone_reg";
            } else {
                params.put("phone", credential);
                params.put("password", secret);
                apiPath = "/passport/phone_login";
            }
        } else if (loginMode == 4) {//huawei
            params.put("openid", credential);
            params.put("accessToken", secret);
            apiPath = "/passport/login_huawei";
        } else if (loginMode == 3) {//wechat
            loginType = RequestType.WECHAT;
            params.put("code", credential);
            apiPath = "/passport/login_wechat";
        } else if (loginMode == 5) {//onekey
            loginType = RequestType.ONEKEY;
            params.put("code", credential);
            params.put("appId", "YOUR_SHANYAN_APP_ID");
            apiPath = "/passport/login_onekey";
        } else if (loginMode == 6) {//captcha
            loginType = RequestType.CAPTCHA;
            params.put("phone", credential);
            params.put("msg_code", secret);
            apiPath = "/passport/login_captcha";
        } else { //guest
            apiPath = "/passport/guest_login";
        }

        params.put("sa_anon_id", TrackManager.getInstance().getAnonymousId());
        String url = ApiUrls.getUrl(apiPath);
        HttpRestClient.postSilently(url, new RequestParams(params), new CallbackResponseHandler(LoginResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // If the screen is gone, loading is hidden and the flow stops here.
                if (pageListener != null && pageListener.getPageContext().get() != null) {
                    AppLogger.getInstance().log("DOMAIN_FLOW", "登录接口调用成功");

                    LoginResponse loginResponse = (LoginResponse) response;
                    //正常进入im登录，否则仅显示错误
                    if (response.getResult() == 1 && loginResponse.getData() != null && loginResponse.getData().getType() != null) {
                        loginType = RequestType.TOKEN;
                        // "reg" gives regFlag 1 and "login" regFlag 0; any other type starts no IM
                        // login, though the uid is still tracked below.
                        if ("reg".equals(loginResponse.getData().getType())) {
                            loginWithConfig(1, loginResponse.getData(), "" + loginResponse.getData().getUid());
                        } else if ("login".equals(loginResponse.getData().getType())) {
                            loginWithConfig(0, loginResponse.getData(), "" + loginResponse.getData().getUid());
                        }

                        int uid = loginResponse.getData().getUid();
                        TrackManager.getInstance().login(uid);
                        TrackManager.getInstance().bindUid(uid);

                    } else {
                        a_2.b().k(false);
                        if (pageListener != null) {
                            pageListener.hideLoading();
                        }
                        // A -100 reply on either login screen shows the message in the page;
                        // anything else is a toast.
                        if (response.getResult() == -100 &&
                                (pageListener instanceof CPFXPhoneLoginActivity || pageListener instanceof CPFXLoginActivity)) {
                            pageListener.showError(response.getMsg());
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                        // loginType still holds the request's type here, because only a good reply
                        // resets it. A one-key -500 goes straight to the SMS-code page; other
                        // errors count toward handleOneKeyFailure().
                        if (loginType == RequestType.ONEKEY && response.getResult() == -500) { //跳转手机号登录页面

                            resetLoginUi();
                            Context context = pageListener.getPageContext().get();
                            context.startActivity(new Intent(context, CPFXPhoneLoginActivity.class));
                            TrackManager.getInstance().trackLoginEntry("sms_code");

                        } else {
                            handleOneKeyFailure();
                        }
                    }
                } else {
                    if (pageListener != null) {
                        pageListener.hideLoading();
                    }
                    a_2.b().k(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // With the screen gone the failure is not retried.
                if (pageListener == null || pageListener.getPageContext().get() == null) {
                    if (pageListener != null) {
                        pageListener.hideLoading();
                    }
                    a_2.b().k(false);
                    return;
                }
                AppLogger.getInstance().log("DOMAIN_FLOW", "报错");
                AppLogger.getInstance().recordThrowable(e);
                pageListener.hideLoading();
                a_2.b().k(false);
                // This failure counts toward the two-strike fallback before any retry is set up.
                handleOneKeyFailure();
                // Only requests without regCode are retried; a phone registration (mode 1 with
                // regCode) just shows a toast.
                if (TextUtils.isEmpty(regCode)) {

                    AppLogger.getInstance().log("DOMAIN_FLOW", "报错发送事件onNext");
                    // The retry is handed to DomainChecker's subject; retryRequest() runs only
                    // when whoever receives this callback calls it with hostOk.
                    DomainChecker.INSTANCE.getRetrySubject().onNext(hostOk -> {
                        retryRequest(credential, secret, regCode, hostOk);
                    });

                } else {
                    ToastUtils.show(appContext.getString(R.string.fail_to_net));
                }
            }

            // WeChat starts a new authorization rather than reusing credential. One-key reopens its
            // auth page. The other types resend the same arguments.
            private void retryRequest(String credential, String secret, String regCode, boolean hostOk) {
                //微信需要调用微信登录
                if (loginType == RequestType.WECHAT) {
                    if (pageListener != null) {
                        AppLogger.getInstance().log("DOMAIN_FLOW", "重新请求微信登录");
                        // This starts a new auth request, but it returns at once while
                        // wxLoginPending is still true.
                        LoginManager.this.loginWithWeChat(pageListener);
                    }
                } else if (loginType == RequestType.ONEKEY) {
                    AppLogger.getInstance().log("DOMAIN_FLOW", "一键登录code重新请求");
                    a_2.b().a();
                    if (pageListener != null) {
                        pageListener.showLoading();
                    }
                    Handler handler = new Handler();
                    // After 1000 ms resume() hides loading and reopens the one-key auth page.
                    handler.postDelayed(this::resume, 1000);

                } else if (loginType == RequestType.CAPTCHA) {
                    AppLogger.getInstance().log("DOMAIN_FLOW", "重新请求验证码登录");
                    // Resends the same arguments; requestLogin resets retryCount and reads the
                    // clipboard again.
                    requestLogin(credential, secret, regCode);
                } else {
                    AppLogger.getInstance().log("DOMAIN_FLOW", "重新请求手机登录");
                    requestLogin(credential, secret, regCode);
                }

            }

            private void resume() {
                if (pageListener != null) {
                    pageListener.hideLoading();
                    reopenOneKeyLogin(pageListener);
                }
            }
        });
    }

    /**
     * A non-null resp must be a SendAuth.Resp. Its code becomes authCode and is posted with
     * loginMode still 3 from loginWithWeChat().
     */
    public void onWeChatAuthResp(BaseResp resp) {
        if (resp == null) {
            ToastUtils.show("授权失败");
            return;
        }
        authCode = ((SendAuth.Resp) resp).code;
        startLogin(authCode, null);
    }

    /**
     * Counts failures only while loginType is ONEKEY. The first leaves the count at 1 and does
     * nothing. The second makes it 2, resets the UI and the count, and opens the SMS-code page
     * from the listener's context or, failing that, the top activity. The entry is tracked even
     * when no context is found.
     */
    private void handleOneKeyFailure() {

        if (loginType == RequestType.ONEKEY && ++oneKeyFailCount == 2) {
            resetLoginUi();
            oneKeyFailCount = 0; // reset for a new trial
            Context context = null;

            if (pageListener != null) {
                context = pageListener.getPageContext().get();
            }
            if (context == null) {
                context = AppManager.getInstance().getTopActivity();
            }
            if (context != null) {

                context.startActivity(new Intent(context, CPFXPhoneLoginActivity.class));
            }
            TrackManager.getInstance().trackLoginEntry("sms_code");
        }
    }

    /**
     * Used wherever a one-key attempt is abandoned, before another page opens or the listener is
     * dropped.
     */
    private void resetLoginUi() {
        if (pageListener != null) {
            pageListener.hideLoading();
        }
        a_2.b().k(false);
        a_2.b().a();
    }

    public boolean isEmulator() {
        return false;
    }

    /**
     * True only when the device id contains "debug" and the lower-cased manufacturer contains
     * "huawei" or "netease". An exception, such as a null manufacturer, gives false.
     */
    public boolean isDebugTestDevice() {
        try {
            if (getDeviceId() != null && getDeviceId().contains("debug")) {
                return getManufacturer().toLowerCase().contains("huawei") || getManufacturer().toLowerCase().contains("netease");
            }
        } catch (Exception e) {
            AppLogger.getInstance().recordException(e);
        }
        return false;

    }

    public String getVivoCertificateName() {
        return "liaodekaivivo";
    }

    public String getHonorCertificateName() {
        return "liaodekaihihonor";
    }


    public String getHuaweiCertificateName() {
        return "liaodekaihuaweipush";
    }

    public void configHonorPush(MixPushConfig mixPushConfig) {
        mixPushConfig.honorCertificateName = getInstance().getHonorCertificateName();
    }

    /**
     * The certificate name is always set. The app id comes from the first package test that
     * matches, and stays as it was if none match.
     */
    public void configHuaweiPush(MixPushConfig mixPushConfig) {
        mixPushConfig.hwCertificateName = getInstance().getHuaweiCertificateName();

        if (isKikyoPackage()) {
            mixPushConfig.hwAppId = "YOUR_HUAWEI_APP_ID";
        } else if (isLiaodekaiPackage()) {
            mixPushConfig.hwAppId = "YOUR_HUAWEI_APP_ID";
        } else if (isXmbtaoliaoPackage()) {
            mixPushConfig.hwAppId = "YOUR_HUAWEI_APP_ID";
        }

    }

    /**
     * The app id and key follow the first matching package test; the certificate name is set after
     * the branches whatever the package.
     */
    public void configXiaomiPush(MixPushConfig mixPushConfig) {
        if (isKikyoPackage()) {
            mixPushConfig.xmAppId = "YOUR_XIAOMI_APP_ID";
            mixPushConfig.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        } else if (isLiaodekaiPackage()) {
            mixPushConfig.xmAppId = "YOUR_XIAOMI_APP_ID";
            mixPushConfig.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        } else if (isXmbtaoliaoPackage()) {
            mixPushConfig.xmAppId = "YOUR_XIAOMI_APP_ID";
            mixPushConfig.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        }
        mixPushConfig.xmCertificateName = "liaodekaimi";
    }

    /**
     * Same pattern as configXiaomiPush(), with a secret as well.
     */
    public void configOppoPush(MixPushConfig mixPushConfig) {
        if (isKikyoPackage()) {
            mixPushConfig.oppoAppId = "YOUR_OPPO_APP_ID";
            mixPushConfig.oppoAppKey = "YOUR_OPPO_APP_KEY";
            mixPushConfig.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
        } else if (isLiaodekaiPackage()) {
            mixPushConfig.oppoAppId = "YOUR_OPPO_APP_ID";
            mixPushConfig.oppoAppKey = "YOUR_OPPO_APP_KEY";
            mixPushConfig.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
        } else if (isXmbtaoliaoPackage()) {
            mixPushConfig.oppoAppId = "YOUR_OPPO_APP_ID";
            mixPushConfig.oppoAppKey = "YOUR_OPPO_APP_KEY";
            mixPushConfig.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
        }
        mixPushConfig.oppoCertificateName = "liaodekaioppo";
    }


    /**
     * Changes the shared UserLoginInfo and saves it under its openId. accountStore is set only by
     * ensureInitialized(), so initChannel() must have run first.
     */
    public void updateSex(int gender) {
        UserLoginInfo curInfo = UserLoginInfo.getInstance();
        curInfo.setSex(gender);
        accountStore.save(curInfo, curInfo.getOpenId());
    }

    public void updateSexAndNickname(int gender, String newName) {
        UserLoginInfo curInfo = UserLoginInfo.getInstance();
        curInfo.setSex(gender);
        curInfo.setNickname(newName);
        accountStore.save(curInfo, curInfo.getOpenId());
    }
}
