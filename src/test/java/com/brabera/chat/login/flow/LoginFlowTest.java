/*
 * Drives the login screens end to end under Robolectric against ApiServer: phone and password,
 * captcha, WeChat and one-key entry, failures around the config and the IM token, logout, and the
 * stored channel and sex. Before each test, setUp clears LoginManager's private static instance by
 * reflection and resets wxLoginPending, so getInstance builds a new manager, and initChannel is
 * given the application context. Asynchronous steps are awaited with waitFor, which advances the
 * paused main looper in 50 ms slices while polling, and with waitForStart, which takes the next
 * started activity once one appears. Tests that reroute ApiServer endpoints put the earlier route
 * back in finally, so later tests see the usual answers.
 */
package com.brabera.chat.login.flow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brabera.chat.base.ui.view.dialog.MessageDialog;
import com.brabera.chat.bean.http.login.LoginResponse;
import com.brabera.chat.biz.account.UserIdUtils;
import com.brabera.chat.biz.p2p.message.extension.SystemTipsAttachment;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.login.activity.CPFXLoginActivity;
import com.brabera.chat.login.activity.CPFXPerfectInfoActivity;
import com.brabera.chat.login.activity.CPFXPhoneLoginActivity;
import com.brabera.chat.rn.ApiModule;
import com.brabera.chat.rn.CPFXHomeActivity;
import com.brabera.stub.api.ApiServer;
import com.google.gson.Gson;
import com.hainan.liaodekaidef.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.hainan.liaodekaidef.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * The Robolectric application used for preference files, string resources and the package
     * manager throughout these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private LoginManager lm;

    @Before
    public void setUp() throws Exception {
        // Runs at the start of every test, before the manager is rebuilt, so each login request
        // made by the screens reaches ApiServer.
        ApiServer.ensureStarted();
        // Nulling the static field makes getInstance below construct a new LoginManager, so fields
        // such as retryCount cannot carry over from an earlier test.
        Field f = LoginManager.class.getDeclaredField("instance"); // a fresh process for each test
        f.setAccessible(true);
        f.set(null, null);
        // The pending WeChat flag is static on the class, so clearing the singleton alone would
        // leave it as a previous WeChat test set it.
        LoginManager.wxLoginPending = false;
        lm = LoginManager.getInstance();
        lm.initChannel(app);
    }

    /**
     * Polls done for up to 20 seconds of wall time and fails with "timed out" once the deadline
     * passes. Each round advances the main looper by 50 ms so posted and delayed callbacks run,
     * then sleeps 10 ms so that background threads such as HTTP calls can progress.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the activity has recorded a start, then consumes it with getNextStartedActivity,
     * so a second call waits for a further start instead of returning the same intent.
     */
    private static Intent waitForStart(Activity a) throws InterruptedException {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals text exactly;
     * contentEquals compares the CharSequence itself, so styled text matches too. Returns null
     * when nothing matches, and callers either assert on that or click the result directly.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        // For a view that is not a ViewGroup the condition is false at once, so leaf views end the
        // search here.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Creates and resumes a new login screen, fills the phone and password fields and taps login.
     * The request runs asynchronously, so callers must wait for its effect.
     */
    private CPFXLoginActivity phoneLogin(String phone, String password) {
        CPFXLoginActivity a = Robolectric.buildActivity(CPFXLoginActivity.class).setup().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void phoneLoginOpensHomeAndIsRestoredOnNextStart() throws Exception {
        ApiServer.Account acc = ApiServer.addAccount("13811110001", "pw1");
        // With logins at 1 this login is expected to open home, unlike the new phone in
        // captchaLoginOfNewPhoneOpensProfilePage, which lands on the profile page.
        acc.logins = 1;
        CPFXLoginActivity a = phoneLogin("13811110001", "pw1");
        assertEquals(CPFXHomeActivity.class.getName(), waitForStart(a).getComponent().getClassName());
        assertTrue(a.isFinishing()); // nothing of the login page, nor its loading, stays below home
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<IMMessage> tips = NIMClient.getService(MsgService.class).queryMessageList("911"); // device token report
        // The last message in session 911 is the newest one; its attachment data must carry type
        // login and the account's uid as a string.
        SystemTipsAttachment tip = (SystemTipsAttachment) tips.get(tips.size() - 1).getAttachment();
        assertEquals("login", tip.getData().getString("type"));
        assertEquals("" + acc.uid, tip.getData().getString("uid"));

        UserLoginInfo.getInstance().clear(); // next start
        // initChannel has to rebuild uid and token from what was stored, because the in-memory
        // info was just cleared.
        lm.initChannel(app);
        assertTrue(UserLoginInfo.getInstance().isLoggedIn());
        assertEquals(acc.uid, UserLoginInfo.getInstance().getUid());
        assertEquals(acc.token, UserLoginInfo.getInstance().getToken());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        CPFXLoginActivity a = phoneLogin("13800000000", "wrong");
        TextView error = a.findViewById(R.id.tv_error);
        // The error text is filled asynchronously, so the test polls until it is non-empty before
        // comparing it with the server's message, and then checks that no screen was started.
        waitFor(() -> error.getText().length() > 0);
        assertEquals("密码错误", error.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test // A new phone registers and goes to the profile page
    public void captchaLoginOfNewPhoneOpensProfilePage() throws Exception {
        // ApiServer issues the code for this phone, and the last assertion checks that the same
        // code reached /passport/login_captcha as msg_code.
        String code = ApiServer.sendCaptcha("13922220002");
        CPFXPhoneLoginActivity a = Robolectric.buildActivity(CPFXPhoneLoginActivity.class).setup().get();
        type(a, R.id.et_phone, "13922220002");
        type(a, R.id.et_code, code);
        a.findViewById(R.id.btn_login).performClick();
        Intent next = waitForStart(a);
        assertEquals(CPFXPerfectInfoActivity.class.getName(), next.getComponent().getClassName());
        // Only the presence of the hideinvite extra is checked, not its value.
        assertTrue(next.hasExtra("hideinvite"));
        assertTrue(a.isFinishing());
        assertEquals(code, ApiServer.lastParams("/passport/login_captcha").get("msg_code"));
    }

    @Test
    public void weChatNotInstalledOffersDownload() {
        // No WeChat package is installed here, so the WeChat button shows a MessageDialog, and
        // confirming it starts a view intent for the WeChat site.
        CPFXLoginActivity a = Robolectric.buildActivity(CPFXLoginActivity.class).setup().get();
        a.findViewById(R.id.btn_wechat).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MessageDialog && d.isShowing());
        find(d.getWindow().getDecorView(), app.getString(R.string.btn_ok)).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://weixin.qq.com", view.getDataString());
    }

    @Test // WeChat answers the auth request through WXEntryActivity; a new account gets a pre-filled profile
    public void weChatAnswerThroughEntryScreenRegistersWithPrefilledProfile() throws Exception {
        PackageInfo weChat = new PackageInfo(); // WeChat installed, signed as the SDK expects, new enough for auth
        weChat.packageName = "com.tencent.mm";
        // Reading the constant from the SDK class by reflection keeps the installed package's
        // signature equal to what the SDK compares against.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x26000000);
        shadowOf(app.getPackageManager()).installPackage(weChat);

        CPFXLoginActivity a = Robolectric.buildActivity(CPFXLoginActivity.class).setup().get();
        a.findViewById(R.id.btn_wechat).performClick();
        // The auth request is started from the application context rather than from the activity,
        // so it is read from the application's shadow.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals(1, request.getIntExtra("_wxapi_command_type", 0)); // SendAuth

        SendAuth.Resp resp = new SendAuth.Resp(); // WeChat's answer, sent as WeChat sends it
        resp.code = "wx-123";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // The token entry marks the bundle as a message, and the ContextWrapper below reports
        // com.tencent.mm as the sending package.
        answer.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        answer.flags = MMessageActV2.Args.INVALID_FLAGS;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override public String getPackageName() { return "com.tencent.mm"; }
        }, answer);
        // The SDK's intent must resolve to WXEntryActivity through the manifest, and that screen
        // finishes itself as soon as it is set up.
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get().isFinishing());

        // The profile page is started by the login screen a, not by the entry screen, after
        // /passport/login_wechat received the code from the answer; fromThird is set and the
        // nickname is pre-filled.
        Intent next = waitForStart(a);
        assertEquals("wx-123", ApiServer.lastParams("/passport/login_wechat").get("code"));
        assertEquals(CPFXPerfectInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromThird", false));
        assertTrue(next.getStringExtra("nickname").startsWith("微信用户"));
    }

    @Test // No usable config, no IM login: a placeholder config is published instead
    public void refusedInitCfgHoldsImLoginBack() throws Exception {
        ApiServer.Account acc = ApiServer.addAccount("13844440004", "pw4");
        acc.logins = 1;
        // Cleared first, so the waitFor below detects the config published by this login rather
        // than one left over from an earlier test.
        ApiModule.initCfg = null;
        // route returns the previous handler, which finally restores; the replacement fails every
        // initCfg call with code -1.
        ApiServer.Route orig = ApiServer.route("/v3-2/cfg/initCfg", r -> ApiServer.fail(-1, "配置错误"));
        try {
            CPFXLoginActivity a = phoneLogin("13844440004", "pw4");
            waitFor(() -> ApiModule.initCfg != null);
            // isReal false marks the placeholder config that was published in place of a fetched
            // one.
            assertFalse(ApiModule.initCfg.isReal());
            // Two more seconds of looper time let any delayed continuation run, so the missing
            // home start and the logged-out state are checked after the flow has had time to
            // proceed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(UserLoginInfo.getInstance().isLoggedIn());
        } finally {
            ApiServer.route("/v3-2/cfg/initCfg", orig);
        }
    }

    @Test // No SIM, so the auth page cannot open: SMS screen that cannot be left by back
    public void oneKeyFallsBackToSmsScreen() {
        CPFXLoginActivity a = Robolectric.buildActivity(CPFXLoginActivity.class).setup().get();
        a.findViewById(R.id.btn_onekey).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(CPFXPhoneLoginActivity.class.getName(), sms.getComponent().getClassName());
        // A screen built from that intent ignores back: after onBackPressed it is still not
        // finishing.
        assertTrue(sms.getBooleanExtra("disableGoBack", false));
        CPFXPhoneLoginActivity p = Robolectric.buildActivity(CPFXPhoneLoginActivity.class, sms).setup().get();
        p.onBackPressed();
        assertFalse(p.isFinishing());
    }

    @Test
    public void refusedImTokenIsReportedRetriedThriceThenToasted() throws Exception {
        ApiServer.Account acc = ApiServer.addAccount("13833330003", "pw3");
        acc.logins = 1;
        // A one-element array lets the lambda call the route it replaces, which is assigned only
        // after route returns.
        ApiServer.Route[] orig = new ApiServer.Route[1];
        // Each phone login answer is the original answer with netease_token overwritten as
        // revoked, so the IM login is refused.
        orig[0] = ApiServer.route("/passport/phone_login", r -> {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) orig[0].answer(r);
            ((Map<String, Object>) m.get("data")).put("netease_token", "revoked");
            return m;
        });
        // Counting the reports first lets the test expect exactly three new failure reports from
        // this login, however many earlier tests sent.
        int before = ApiServer.received("/trace/log/netease_login_fail").size();
        try {
            CPFXLoginActivity a = phoneLogin("13833330003", "pw3");
            waitFor(() -> "IM登录失败302".equals(ShadowToast.getTextOfLatestToast()));
            // The toast can appear before all three reports arrive, so the report count is awaited
            // separately.
            waitFor(() -> ApiServer.received("/trace/log/netease_login_fail").size() == before + 3);
            Map<String, String> last = ApiServer.lastParams("/trace/log/netease_login_fail");
            assertEquals("onFailed:302", last.get("msg"));
            assertEquals("revoked", last.get("_imtoken"));
            assertEquals("" + acc.uid, last.get("uid"));
            assertEquals(3, lm.retryCount);
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            ApiServer.route("/passport/phone_login", orig[0]);
        }
    }

    @Test
    public void logoutEmptiesStores() {
        // LoginData with uid 777 and token t7 is saved along with the open id, the user id and an
        // invite url, so each store that logout must empty holds a value.
        LoginResponse.LoginData d = new Gson().fromJson("{\"type\":\"login\",\"uid\":777,\"token\":\"t7\"}", LoginResponse.LoginData.class);
        lm.saveOpenId("777");
        lm.saveLoginAccount(d, "777");
        UserIdUtils.setUserId("777");
        SharedPrefs.getInstance(app, "file_settings").put("invite_url", "u");
        // Reloading shows that the saved account is restored before logout runs.
        lm.initChannel(app);
        assertEquals(777, UserLoginInfo.getInstance().getUid());

        lm.logout();
        assertEquals("", SharedPrefs.getInstance(app, "login_params").get("openid", ""));
        assertEquals("", SharedPrefs.getInstance(app, "file_settings").get("invite_url", ""));
        assertEquals("", UserIdUtils.getUid());
        assertFalse(UserLoginInfo.getInstance().isLoggedIn());
        // Reloading after logout yields uid 0, so no stored login survives.
        lm.initChannel(app);
        assertEquals(0, UserLoginInfo.getInstance().getUid());
    }

    @Test
    public void errorDialogThenLoginPage() {
        Activity a = Robolectric.buildActivity(CPFXPhoneLoginActivity.class).setup().get();
        // The activity is passed through a WeakReference; the dialog shows the message, and its OK
        // button starts the login screen and finishes that activity.
        LoginManager.showDialogThenLogin("账号在其他设备登录", new WeakReference<>(a));
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(find(d.getWindow().getDecorView(), "账号在其他设备登录"));
        find(d.getWindow().getDecorView(), app.getString(R.string.btn_ok)).performClick();
        assertEquals(CPFXLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test // The IM's report of a failed login is sent on at most once a day
    public void imLoginFailureReportedOncePerDay() throws Exception {
        // Counting before the status change isolates reports caused by this test.
        int before = ApiServer.received("/trace/index/netease_fail").size();
        AuthServiceObserver.setStatus(StatusCode.PWD_ERROR);
        waitFor(() -> ApiServer.received("/trace/index/netease_fail").size() > before);
        // A second PWD_ERROR with a further second of looper time must not add a report, which
        // leaves exactly before + 1.
        AuthServiceObserver.setStatus(StatusCode.PWD_ERROR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, ApiServer.received("/trace/index/netease_fail").size());
    }

    @Test
    public void channelAndSexUpdate() {
        assertEquals(500002, lm.getChannel());

        // Uid and open id are set in memory and the open id is saved, giving updateSex an account
        // to store under; clearing and reloading then proves that sex 1 was persisted as male.
        UserLoginInfo.getInstance().setUid(888);
        UserLoginInfo.getInstance().setOpenId("888");
        lm.saveOpenId("888");
        lm.updateSex(1);
        UserLoginInfo.getInstance().clear();
        lm.initChannel(app);
        assertTrue(UserLoginInfo.getInstance().isMale());
    }
}
