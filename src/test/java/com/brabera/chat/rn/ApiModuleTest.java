/*
 * Calls ApiModule methods the way React Native would, through RnHostExample.Host, and checks
 * promise results, the requests ApiServer recorded, dialogs, toasts and started screens. Each test
 * gets a new Host and a reset init config. settled waits up to 10 seconds for a promise to resolve
 * or reject, while a bare host.call is used where the promise settles only after a dialog tap or a
 * permission answer. Dialog buttons are found by exact text among clickable views, and started
 * intents are polled from both the application and the host activity. Rerouted endpoints,
 * min_version_code, a_2.simPhone and the added event listener are restored in finally blocks.
 */
package com.brabera.chat.rn;

import static com.brabera.chat.rn.RnHostExample.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity;
import com.brabera.chat.biz.anim.big.InitCfgResponse;
import com.brabera.chat.biz.dating.NewVideoDatingActivity;
import com.brabera.chat.biz.p2p.P2PMessageActivity;
import com.brabera.chat.biz.trtcdating.activity.start.GirlTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.activity.start.ManTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.call.CallGate;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.login.activity.CPFXLoginActivity;
import com.brabera.chat.my.activity.CPFXUserInfoActivity;
import com.brabera.stub.api.ApiServer;
import com.chuanglan.shanyan_sdk.a_2;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.netease.nimlib.mixpush.PushReceiveHook;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** ApiModule called as React Native would, through the RN host example's host. */
@RunWith(RobolectricTestRunner.class)
public class ApiModuleTest {
    /**
     * A new host for each test; it exposes the call entry point used by JS together with the
     * activity, React context, module and logged-in account that the assertions read.
     */
    private RnHostExample.Host host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new RnHostExample.Host();
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached config makes a test's first askInitCfg fetch it again, as
        // initCfgIsFetchedThenServedFromCacheUntilReset relies on when it counts requests.
        ApiModule.resetInitCfg();
    }

    /**
     * Fails with "<method> settles" unless the promise resolves or rejects within 10 seconds; the
     * promise is returned in both cases so callers can read its value, code or message.
     */
    private RnHostExample.JsPromise settled(String method, Object... args) throws Exception {
        RnHostExample.JsPromise p = host.call(method, args);
        assertTrue(method + " settles", await(() -> p.settled, 10_000));
        return p;
    }

    /**
     * Depth-first search for a TextView with click listeners whose text equals text; requiring
     * listeners skips titles and messages that carry the same words. Returns null when no such
     * button exists, which the forced update test uses to prove that no dismiss button is shown.
     */
    private static TextView button(View v, String text) {
        if (v instanceof TextView && v.hasOnClickListeners() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /**
     * Acts on the most recently shown dialog, so it must run after the dialog under test appears
     * and before any other dialog opens.
     */
    private static void click(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("dialog shown", d);
        TextView b = button(d.getWindow().getDecorView(), text);
        assertNotNull("button " + text, b);
        b.performClick();
    }

    /**
     * A start may be recorded on the application or on the host activity, depending on which
     * context launched it. The condition checks the application first and the activity only when
     * nothing was found there, storing the hit in the array. After 3 seconds without a start it
     * returns null.
     */
    private Intent nextStarted() throws Exception {
        Intent[] got = new Intent[1];
        await(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null
                || (got[0] = shadowOf(host.activity).getNextStartedActivity()) != null, 3000);
        return got[0];
    }

    /**
     * Writes size zero bytes to a file of that name in the cache dir, replacing any earlier file;
     * a size of 0 gives an empty file.
     */
    private File file(String name, int size) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void publicKeysCarryChannelAppAndBuvidOverPublicParams() throws Exception {
        // The result is a WritableMap, and its uid must equal the host account's uid as a string.
        WritableMap map = (WritableMap) settled("getPublicKeys").value;
        assertTrue(map.hasKey("channel"));
        assertEquals("liaodekai", map.getString("_app"));
        assertTrue(map.hasKey("_buvid"));
        assertEquals(String.valueOf(host.account.uid), map.getString("uid"));
        // mainColor must look like # followed by one to six lowercase hex digits.
        assertTrue(host.module.getConstants().get("mainColor").toString().matches("#[0-9a-f]{1,6}"));
    }

    @Test
    public void initCfgIsFetchedThenServedFromCacheUntilReset() throws Exception {
        // The baseline lets each step check how many fetches it caused: one for the first ask,
        // none for the cached ask, one for two concurrent forced refreshes and one after the
        // reset, reaching before + 3.
        int before = ApiServer.received("/v3-2/cfg/initCfg").size();
        JSONObject cfg = new JSONObject((String) settled("askInitCfg").value);
        assertTrue(cfg.getBoolean("real"));
        assertTrue(cfg.getString("invite_url").endsWith("uid=" + host.account.uid));
        assertEquals(before + 1, ApiServer.received("/v3-2/cfg/initCfg").size());
        // The login flow hands its config over with nobody waiting: it becomes the cache.
        InitCfgResponse.InitCfgData data = new Gson().fromJson(cfg.toString(), InitCfgResponse.InitCfgData.class);
        data.setReal(true);
        // With nobody waiting, the config lands in ApiModule.initCfg asynchronously, hence the
        // await that follows.
        ApiModule.promiseInitCfg(data);
        await(() -> ApiModule.initCfg != null, 3000);
        // The cached answer has the same invite url and costs no request, so the count stays at
        // before + 1.
        assertEquals(cfg.getString("invite_url"), new JSONObject((String) settled("askInitCfg").value).getString("invite_url"));
        assertEquals(before + 1, ApiServer.received("/v3-2/cfg/initCfg").size());
        // Two forced refreshes at once: one request, and both callers are answered.
        RnHostExample.JsPromise first = host.call("forceToAskInitCfg"), second = host.call("forceToAskInitCfg");
        assertTrue(await(() -> first.settled && second.settled, 10_000));
        // Both promises receive the same result, and the count rises only to before + 2.
        assertEquals(first.value, second.value);
        assertEquals(before + 2, ApiServer.received("/v3-2/cfg/initCfg").size());
        ApiModule.resetInitCfg();
        // The reset also completes asynchronously, so the test waits for initCfg to become null
        // before asking again.
        await(() -> ApiModule.initCfg == null, 3000);
        Thread.sleep(1000); // outside the 1 s re-fetch guard
        settled("askInitCfg");
        assertEquals(before + 3, ApiServer.received("/v3-2/cfg/initCfg").size());
    }

    @Test
    public void placeholderConfigIsNotCachedAndAFailedFetchStillResolves() throws Exception {
        // While rerouted, every initCfg request fails with code 0, yet forceToAskInitCfg still
        // resolves, and real false identifies the placeholder it returns.
        ApiServer.Route old = ApiServer.route("/v3-2/cfg/initCfg", r -> ApiServer.fail(0, "down"));
        try {
            JSONObject cfg = new JSONObject((String) settled("forceToAskInitCfg").value);
            assertFalse(cfg.getBoolean("real"));
        } finally {
            ApiServer.route("/v3-2/cfg/initCfg", old);
        }
    }

    @Test
    public void postResolvesStatusBodyAndHeaders() throws Exception {
        // The JSON body is sent as form parameters, so ApiServer records version_code as the
        // string 1; the resolved map carries statusCode, the raw response text and the response
        // headers.
        RnHostExample.JsPromise p = settled("post", "/check/update_version", new JSONObject("{\"version_code\":1}"));
        WritableMap result = (WritableMap) p.value;
        assertEquals(200, result.getInt("statusCode"));
        assertEquals(2, new JSONObject(result.getString("response")).getJSONObject("data").getInt("updateType"));
        assertTrue(result.getMap("headers").hasKey("Date"));
        assertEquals("1", ApiServer.lastParams("/check/update_version").get("version_code"));
    }

    @Test
    public void postRejectsAnErrorStatusWithItsCode() throws Exception {
        // An unknown path answers 404, so the promise rejects with code 404 and a message that
        // contains the server's text.
        RnHostExample.JsPromise p = settled("post", "/no/such/path", new JSONObject());
        assertEquals("404", p.code);
        assertTrue(p.message.contains("no such path"));
    }

    @Test
    public void anticodeIsReplacedByTheFetchedToken() throws Exception {
        // The anticode from JS is not sent as given: the value sent is longer than 10 characters,
        // while the two-character "js" is not, and other fields such as n pass through unchanged.
        settled("post", "/check/update_version", new JSONObject("{\"anticode\":\"js\",\"n\":5}"));
        String sent = ApiServer.lastParams("/check/update_version").get("anticode");
        assertTrue(sent.length() > 10);
        assertEquals("5", ApiServer.lastParams("/check/update_version").get("n"));
    }

    @Test
    public void intoUserPageOpensTheProfileWithTouid() throws Exception {
        // uid becomes the int extra touid and screenshot becomes webappface; without screenshot,
        // webappface is an empty string rather than absent.
        host.call("intoUserPage", new JSONObject("{\"uid\":123,\"sa_page_module\":\"home\",\"screenshot\":\"s.png\"}"));
        Intent intent = nextStarted();
        assertEquals(CPFXUserInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(123, intent.getIntExtra("touid", 0));
        assertEquals("s.png", intent.getStringExtra("webappface"));
        host.call("intoUserPage", new JSONObject("{\"uid\":124}"));
        intent = nextStarted();
        assertEquals(124, intent.getIntExtra("touid", 0));
        assertEquals("", intent.getStringExtra("webappface"));
    }

    @Test
    public void homeIsNeverFinishedByFinishTopAndChatOpensP2P() throws Exception {
        // The host activity is the home screen, so finishTop must leave it running;
        // startP2PSession then opens the chat with the account id as a string extra.
        assertEquals(true, settled("currentIsHomeActivity").value);
        host.call("finishTop");
        assertFalse(host.activity.isFinishing());
        host.call("startP2PSession", "chat", "10002");
        Intent intent = nextStarted();
        assertEquals(P2PMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10002", intent.getStringExtra("account"));
        // openDialog with recharge resolves true and starts the recharge dialog activity.
        assertEquals(true, settled("openDialog", "recharge", "").value);
        assertEquals(CPFXRechargeDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void clearCacheOkEmptiesTheCacheAndCancelRejects() throws Exception {
        // A 4096-byte file gives the cache something to delete.
        file("junk.bin", 4096);
        // Not awaited with settled, because the promise settles only after a button is tapped.
        RnHostExample.JsPromise ok = host.call("clearCacheDialog");
        await(() -> ShadowDialog.getLatestDialog() != null, 2000);
        click("确定");
        assertTrue(await(() -> ok.settled, 3000));
        // Confirming resolves with 0K once the file is gone, and cancelling rejects with the
        // message dismiss.
        assertEquals("0K", ok.value);
        assertFalse(new File(app.getCacheDir(), "junk.bin").exists());
        RnHostExample.JsPromise cancel = host.call("clearCacheDialog");
        click("取消");
        assertEquals("dismiss", cancel.message);
    }

    @Test
    public void optionalUpdateResolvesOnlyOnceDismissed() throws Exception {
        // The dialog for this payload offers the later button, and the promise stays open until it
        // is dismissed.
        RnHostExample.JsPromise p = host.call("dialogUpdate",
                "{\"updateType\":2,\"newestVersion\":\"1.0.1\",\"updateMessage\":\"fix\",\"updateUrl\":\"http://x/a.apk\"}");
        // An always-false condition simply lets 100 ms pass, which shows that the promise does not
        // settle on its own.
        await(() -> false, 100);
        assertFalse(p.settled);
        click("以后再说");
        assertTrue(await(() -> p.settled, 2000));
        assertEquals("true", p.value);
    }

    @Test
    public void forcedUpdateFromDetectUpdateCannotBeClosed() throws Exception {
        // put returns the old value, which finally restores. With min_version_code 99 the dialog
        // has no dismiss button, and tapping update starts a download view while the dialog stays
        // up.
        Object min = ApiServer.CONFIG.put("min_version_code", 99);
        try {
            host.call("detectUpdate");
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNull(button(dialog.getWindow().getDecorView(), "以后再说"));
            click("立即更新");
            assertTrue(dialog.isShowing());
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().endsWith("/h5/download"));
        } finally {
            ApiServer.CONFIG.put("min_version_code", min);
        }
    }

    @Test
    public void checkLocalVideoShowRejectsA3SecondVideoAndAcceptsA10SecondOne() throws Exception {
        // Both files hold only 10 bytes; duration and frame come from
        // ShadowMediaMetadataRetriever, keyed by path.
        String shortVideo = file("short.mp4", 10).getPath(), okVideo = file("ok.mp4", 10).getPath();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(shortVideo), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(okVideo), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(okVideo), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        RnHostExample.JsPromise rejected = settled("checkLocalVideoShow", shortVideo);
        assertEquals("请选择一段5~15秒的视频", rejected.message);
        String thumb = (String) settled("checkLocalVideoShow", okVideo).value;
        assertTrue(thumb, thumb.startsWith("file://") && new File(thumb.substring(7)).length() > 0);
        // A content URI with no registered metadata rejects.
        assertTrue(settled("checkLocalVideoShow", "content://media/external/video/media/999").rejected());
    }

    @Test
    public void videoCropOfAVideoWithoutASizeRejects() throws Exception {
        // The permissions are granted up front, yet the module still requests them, so the request
        // is answered with all-zero results, which equal PERMISSION_GRANTED; the metadata holds a
        // duration but no size, and the crop rejects.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String video = file("nosize.mp4", 10).getPath();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        RnHostExample.JsPromise p = host.call("startVideoCrop", new JSONObject("{\"uri\":\"" + video + "\"}"));
        ShadowActivity.PermissionsRequest asked = shadowOf(host.activity).getLastRequestedPermission();
        host.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(await(p::rejected, 3000));
    }

    @Test
    public void qiniuUploadKeepsAReadableFileAndRejectsAMissingOne() throws Exception {
        // The key starts with the account uid, and the 300 uploaded bytes are found under the
        // qiniu folder of the files dir by that key; a missing file rejects with code 1.
        String key = (String) settled("upLoadQiniu", file("pic.jpg", 300).getPath(), "tok", "image/jpeg").value;
        assertTrue(key.startsWith(String.valueOf(host.account.uid)));
        assertEquals(300, new File(new File(app.getFilesDir(), "qiniu"), key).length());
        RnHostExample.JsPromise missing = settled("upLoadQiniu", "/nope/none.jpg", "tok", "image/jpeg");
        assertEquals("1", missing.code);
    }

    @Test
    public void greetingImageIsUploadedAsMultipart() throws Exception {
        // The multipart body reaches /social/autoreply/add and is kept on the account under the
        // msg part as 512 bytes; a zero-byte file rejects with the empty-file message.
        assertEquals(true, settled("uploadGreetingImage", file("greet.jpg", 512).getPath()).value);
        assertEquals(512, host.account.files.get("/social/autoreply/add:msg").length);
        RnHostExample.JsPromise empty = settled("uploadIDCardImage", file("empty.jpg", 0).getPath(), "front");
        assertEquals("文件为空", empty.message);
    }

    @Test
    public void uploadsSettleWhenTheUploadFailsAndARecordWithNoScreenShown() throws Exception {
        // While rerouted, every upload to this endpoint throws: uploadRecord still resolves false
        // and hides its dialog, and the greeting image upload rejects.
        ApiServer.Route upload = ApiServer.route("/social/autoreply/add", r -> {
            throw new IllegalStateException("down");
        });
        try {
            assertEquals(false, settled("uploadRecord", "3", file("rec.wav", 64).getPath()).value);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(settled("uploadGreetingImage", file("greet.jpg", 8).getPath()).rejected());
        } finally {
            ApiServer.route("/social/autoreply/add", upload);
        }
        // onHostResume is called with no activity before the last upload, which must resolve true
        // against the restored route.
        host.context.onHostResume(null);
        assertEquals(true, settled("uploadRecord", "3", file("rec.wav", 64).getPath()).value);
    }

    /** Accepts the permission tip, then answers the system permission dialog allowing everything. */
    private void allowRequestedPermissions() throws Exception {
        assertTrue("tip shown", await(() -> ShadowDialog.getLatestDialog() != null, 3000));
        click("确定");
        assertTrue("permissions asked", await(() -> shadowOf(host.activity).getLastRequestedPermission() != null, 3000));
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        // Granting in the application as well as passing zero results keeps later permission
        // checks consistent with the answer.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void manVideoDatingStartOpensTheDatingScreen() throws Exception {
        // The dating screen starts only after both the tip and the system request are accepted,
        // and scenario passes through as an extra.
        host.call("manVideoDatingStart", new JSONObject("{\"uiData\":\"{}\",\"scenario\":\"home\"}"));
        allowRequestedPermissions();
        Intent intent = nextStarted();
        assertEquals(ManTrtcVideoDatingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home", intent.getStringExtra("scenario"));
    }

    @Test // React Native calls on its own module thread (a looper thread): the screen still asks for the permissions
    public void videoDatingStartFromTheModuleThreadAsksForPermissions() throws Exception {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // All four permissions are granted beforehand, yet a request is still expected.
        shadowOf(app).grantPermissions(perms);
        CallGate.getInstance(app).release(); // no dating screen is open
        // A looper thread named like RN's module thread makes the call off the main thread; the
        // checked exception from host.call is rethrown unchecked because a Runnable cannot throw
        // it.
        HandlerThread rn = new HandlerThread("mqt_native_modules");
        rn.start();
        new Handler(rn.getLooper()).post(() -> {
            try {
                host.call("videoDatingStart", "{}", "home");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue("permissions asked", await(() -> shadowOf(host.activity).getLastRequestedPermission() != null, 3000));
        // Empties the activity's queue of starts, so nextStarted afterwards returns the dating
        // screen rather than an earlier start.
        while (shadowOf(host.activity).getNextStartedActivity() != null) { // the system permission prompt
        }
        host.activity.onRequestPermissionsResult(shadowOf(host.activity).getLastRequestedPermission().requestCode, perms, new int[perms.length]);
        assertEquals(GirlTrtcVideoDatingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // quitSafely lets work already queued on the thread finish before it stops.
        rn.quitSafely();
    }

    @Test
    public void manVideoDatingStartWithoutUiDataOnlyToasts() throws Exception {
        // Without uiData the call only shows a parameter-error toast; the loop drains every start
        // on the application and checks that none is the man dating screen, treating an intent
        // with no component as null.
        host.call("manVideoDatingStart", new JSONObject("{\"scenario\":\"home\"}"));
        allowRequestedPermissions();
        assertTrue(await(() -> "参数错误,请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 3000));
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(ManTrtcVideoDatingActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
    }

    @Test
    public void girlStartOnChannelTypeOneUsesTheOlderScreen() throws Exception {
        // match_channel_type 1 in file_settings sends the girl start to NewVideoDatingActivity,
        // with scenario passed through.
        SharedPrefs.getInstance(app, "file_settings").put("match_channel_type", 1);
        host.call("girlVideoDatingStart", new JSONObject("{\"uiData\":\"{}\",\"scenario\":\"msg\"}"));
        allowRequestedPermissions();
        Intent intent = nextStarted();
        assertEquals(NewVideoDatingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("msg", intent.getStringExtra("scenario"));
    }

    @Test
    public void onekeyBindPhoneBindsTheSimNumberAndKeepsTheSession() throws Exception {
        // A SIM number is set on a_2 for this test and cleared in finally; tapLogin on a_2.b()
        // with the token ApiServer issues for that number leads to the success toast, the
        // account's phone set to it and the session kept.
        a_2.simPhone = "13712345678";
        try {
            host.call("onkeyBindPhone");
            a_2.b().tapLogin(ApiServer.onekeyToken("13712345678"));
            assertTrue(await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals("13712345678", host.account.phone);
            assertTrue(UserLoginInfo.getInstance().isLoggedIn());
        } finally {
            a_2.simPhone = null;
        }
    }

    // The launcher opened by a tap on a push holds the push's route until RN's routes are registered
    @Test
    public void pushTapRouteReachesRnOnceRoutesAreRegistered() throws Exception {
        Field registered = ApiModule.class.getDeclaredField("rnRouteRegistOver"); // a fresh process
        registered.setAccessible(true);
        // With rnRouteRegistOver false the module holds routes back, so the pushed route must
        // wait.
        registered.set(null, false);
        List<String> events = new ArrayList<>();
        EventEmitterModule.Listener l = (name, data) -> events.add(name + data);
        EventEmitterModule.listeners.add(l);
        try {
            // A push broadcast carrying a route is delivered, and tapping the last received push
            // starts a launcher intent.
            app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                    .putExtra("content", "{\"route\":\"UserPage?uid=" + host.account.uid + "\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            List<PushReceiveHook.Push> pushes = PushReceiveHook.getReceived();
            PushReceiveHook.tap(app, pushes.get(pushes.size() - 1));
            Intent launcher = shadowOf(app).getNextStartedActivity();
            // Opening the login screen with that intent emits nothing while routes are
            // unregistered; rnRouteRegistOver then releases exactly one pushRouteContent event
            // carrying the push's content.
            Robolectric.buildActivity(CPFXLoginActivity.class, launcher).setup();
            assertEquals(Collections.emptyList(), events);
            host.call("rnRouteRegistOver");
            assertEquals(Collections.singletonList("pushRouteContent{\"route\":\"UserPage?uid=" + host.account.uid + "\"}"), events);
        } finally {
            // The listener list is static, so the listener is removed even when an assertion
            // fails.
            EventEmitterModule.listeners.remove(l);
        }
    }

    @Test
    public void stateQueries() throws Exception {
        assertEquals("out", settled("isChating").value);
        IMMessage msg = MessageBuilder.createTextMessage("u7", SessionTypeEnum.P2P, "hi");
        // The unread count for argument 1 is read before and after one incoming P2P message and
        // must rise by exactly one.
        int before = (Integer) settled("getUnreadCount", 1).value;
        MsgServiceObserve.receive(Collections.singletonList(msg));
        assertEquals(before + 1, settled("getUnreadCount", 1).value);

        host.call("spPut", "file_settings", "datingReceiveId", "u9");
        assertEquals("u9", SharedPrefs.getInstance(app, "file_settings").get("datingReceiveId", ""));
        // spPut writes strings and ints to the named file; the int is read back with a default of
        // 2, so reading 1 proves the write.
        host.call("spPut", "file_settings", "match_channel_type", 1);
        assertEquals(1, SharedPrefs.getInstance(app, "file_settings").get("match_channel_type", 2));
        // The signature resolves as exactly 64 lowercase hex characters.
        assertTrue(((String) settled("getYituSignature", "n1").value).matches("[0-9a-f]{64}"));
        host.call("profileSet", "vip", "1"); // analytics not started: the served SDK ignores it

    }
}
