/*
 * Robolectric tests of the video dating flow, driven end to end against ApiServer and injected IM
 * messages. setUp registers a fresh man and woman account, logs the man in as the current user,
 * and frees the call gate. Messages are fed in through MsgServiceObserve.receive, and the account
 * "911" acts as the server's sender of call asks, billing starts, tips and cancels. startMan opens
 * the man's random dating screen and waits for a match. connect then brings the peer into the
 * room, and chat advances the main looper clock until the call time reaches a target. The tests
 * check the hang-up reason dialog, tips and gifts, kick-out, and starts from a card.
 */
package com.brabera.chat.biz.trtcdating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brabera.chat.AppManager;
import com.brabera.chat.base.ui.activity.BaseActivityTest;
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity;
import com.brabera.chat.biz.p2p.message.extension.GiftAttachment;
import com.brabera.chat.biz.p2p.message.extension.GiftReplyAttachment;
import com.brabera.chat.biz.p2p.message.extension.SystemTipsAttachment;
import com.brabera.chat.biz.p2p.message.extension.TRTCAskAttachment;
import com.brabera.chat.biz.p2p.message.extension.TRTCCallCancelAttachment;
import com.brabera.chat.biz.p2p.message.extension.TRTCStartAttachment;
import com.brabera.chat.biz.trtc.RtcCallingImpl;
import com.brabera.chat.biz.trtc.TrtcManager;
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.activity.start.GirlVideoDatingFromCardActivity;
import com.brabera.chat.biz.trtcdating.activity.start.ManTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.activity.start.ManVideoDatingFromCardActivity;
import com.brabera.chat.biz.trtcdating.call.CallGate;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.rn.ApiModule;
import com.brabera.chat.utils.CommonKeys;
import com.brabera.chat.utils.EventBus;
import com.brabera.chat.utils.Scene;
import com.brabera.stub.api.ApiServer;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hainan.liaodekaidef.R;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.IMMessageImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoDatingTest {
    /**
     * Lenient JSON read by fastjson; the two hangup options give the two rows asserted in
     * ll_options, and the second, '聊不来', is the reason expected in the hangup request after its
     * row is clicked.
     */
    private static final String UI = "{hangup:{first:'确定挂断吗？',second:'请选择挂断原因',third:'继续聊天',options:['对方没露脸','聊不来']},"
            + "hangup_fallback:{first:'还没接通'}}";
    private ApiServer.Account me;
    private ApiServer.Account peer;
    /**
     * Last value handed to the Promise from promise(): the resolved value, or the code or
     * throwable of a rejection; startMan's first match is expected to resolve it with 1.
     */
    private Object resolved;

    @Before
    public void setUp() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        ApiServer.ensureStarted();
        // n makes both phone numbers unique per test so accounts added to the shared ApiServer do
        // not clash, e.g. n = 12345678 gives "13712345678" for me and "13612345678" for the peer.
        long n = System.nanoTime() % 100000000L;
        me = ApiServer.addAccount("137" + n, "pw");
        me.token = "tok" + n;
        me.sex = 1;
        peer = ApiServer.addAccount("136" + n, "pw");
        peer.sex = 2;
        UserLoginInfo user = UserLoginInfo.getInstance();
        user.setUid(me.uid);
        user.setToken(me.token);
        user.setLoggedIn(true);
        user.setSex(1);
        // The returned instance is discarded; only the call for the singleton's creation matters
        // here.
        RtcCallingImpl.getInstance();
        // Releasing the gate keeps one held by an earlier test from blocking the start calls
        // below; the card test shows a held gate makes a second start open nothing.
        CallGate.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @After
    public void tearDown() {
        // Posted after every test with an empty payload under CLOSE_DATING_VIEW.
        EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
    }

    /**
     * Polls for up to 10 s, idling the main looper between checks so callbacks posted by
     * background HTTP replies get to run; the final assert fails the test when the deadline passed
     * first.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static BaseActivityTest.Screen screen() {
        // nextScene is set before the build so the screen is created in the normal scene.
        BaseActivityTest.Screen.nextScene = Scene.normal;
        return Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A non-null attachment makes a custom message, otherwise a text message; age is subtracted
     * from now, so 61000 makes the message 61 s old. The assertions right after each call depend
     * on receive handling the message before it returns.
     */
    private static void from(String account, MsgAttachment att, String text, long age) {
        IMMessage m = att != null ? MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, att)
                : MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        ((IMMessageImpl) m).setFromAccount(account);
        ((IMMessageImpl) m).setTime(System.currentTimeMillis() - age);
        MsgServiceObserve.receive(Collections.singletonList(m));
    }

    private static JSONObject call(String userId, int type) {
        // call("42", 3) gives {user_id:'42',call_type:3}, the body of the call attachments.
        return JSONObject.parseObject("{user_id:'" + userId + "',call_type:" + type + "}");
    }

    /** The screen a start method opened from the launcher, created and resumed. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T opened(Activity launcher, Class<T> cls) {
        // Takes the intent the start method fired from the launcher, checks its target class, and
        // builds the screen from that same intent so its extras arrive.
        Intent i = shadowOf(launcher).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private Promise promise() {
        return new Promise() {
            public void resolve(Object value) { resolved = value; }
            public void reject(String code, String message) { resolved = code; }
            public void reject(String code, String message, Throwable throwable) { resolved = code; }
            public void reject(Throwable throwable) { resolved = throwable; }
        };
    }

    /** Man random dating, started as RN does, matched on the API stand-in (session = the peer). */
    private ManTrtcVideoDatingActivity startMan() throws Exception {
        BaseActivityTest.Screen launcher = screen();
        // "7" is the tag sent as tag_id, and the promise records what the start resolves with; the
        // session id is set once the start request is answered with a match.
        ManTrtcVideoDatingActivity.Companion.start(launcher, UI, "home", "7", false, promise());
        ManTrtcVideoDatingActivity a = opened(launcher, ManTrtcVideoDatingActivity.class);
        waitFor(() -> a.getVideoDatingModel().getSessionId() != null);
        return a;
    }

    /** The peer enters the room, the server reports billing started over IM ("911"). */
    private void connect(ManTrtcVideoDatingActivity a) throws Exception {
        // The count taken before entering the room lets the wait detect the new call_start request
        // rather than an earlier one.
        int calls = ApiServer.received("/v1-1/videochat/call_start").size();
        TrtcManager.Companion.getInstance(a).onRemoteUserEnterRoom(String.valueOf(peer.uid));
        waitFor(() -> ApiServer.received("/v1-1/videochat/call_start").size() > calls);
        assertEquals(String.valueOf(peer.uid), ApiServer.lastParams("/v1-1/videochat/call_start").get("session_id"));
        // A start from "911" addressed to me with call type 3 is what marks the call connected;
        // the assert right after needs no idling.
        from("911", new TRTCStartAttachment(call(String.valueOf(me.uid), 3)), null, 0);
        assertTrue(a.getVideoDatingModel().getDatingStateLiveData().getValue().isConnected());
    }

    /** Lets the call run until the screen's chat time reaches the given seconds. */
    private static void chat(ManTrtcVideoDatingActivity a, long seconds) {
        // Each step advances the main looper clock by 100 ms; 700 steps cap it at 70 s of
        // simulated time, enough for the 61 s target, and the loop stops as soon as the chat time
        // reaches the target.
        for (int i = 0; i < 700 && a.getVideoDatingModel().getChatTime().getValue() < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void callAskFrom911ForMeShowsTheIncomingCallWindowOnlyForCallTypes3And4() {
        BaseActivityTest.Screen a = screen();
        String card = ",type:'video',msg:'Lily 想和你视频',button_text:'接听',user_info:{appface:'',nick_name:'Lily'},fromUid:'"
                + peer.uid + "',roomId:'r1'}";
        // Call type 5 is ignored, and the next ask is addressed to the peer, not to me.
        from("911", new TRTCAskAttachment(JSONObject.parseObject("{user_id:'" + me.uid + "',call_type:5" + card)), null, 0);
        from("911", new TRTCAskAttachment(JSONObject.parseObject("{user_id:'" + peer.uid + "',call_type:3" + card)), null, 0);
        // An ask sent to someone else, or one from another account than "911", shows nothing.
        from(String.valueOf(peer.uid), new TRTCAskAttachment(JSONObject.parseObject("{user_id:'" + me.uid + "',call_type:3" + card)), null, 0);
        // The layout may never have been built, so null counts as not shown.
        assertTrue(a.newvideoDatingLayout == null || a.newvideoDatingLayout.getVisibility() != View.VISIBLE);

        from("911", new TRTCAskAttachment(JSONObject.parseObject("{user_id:'" + me.uid + "',call_type:3" + card)), null, 0);
        assertEquals(View.VISIBLE, a.newvideoDatingLayout.getVisibility());
    }

    @Test
    public void chatMessageShowsTheCustomerBannerUnlessOlderThanAMinute() {
        BaseActivityTest.Screen a = screen();
        // Turning the notification switch on is what lets chat messages show the banner.
        new ApiModule(new ReactApplicationContext(a)).setNotificationSwitch(true);
        ViewGroup content = a.findViewById(android.R.id.content);
        from(String.valueOf(peer.uid), null, "old news", 61000);
        from(String.valueOf(me.uid), null, "my own", 0);
        // Only the screen's own view is in the content: the 61 s old message and my own message
        // add no banner.
        assertEquals(1, content.getChildCount());

        from(String.valueOf(peer.uid), null, "hi there", 0);
        // A fresh message from the peer adds the banner as a second child holding its text.
        assertEquals(2, content.getChildCount());
        assertEquals("hi there", text(content.getChildAt(1), R.id.statusTv2));
    }

    @Test
    public void manDatingStartsOnTheServerAndHangUpAt30sAsksWhy() throws Exception {
        ManTrtcVideoDatingActivity a = startMan();
        Map<String, String> start = ApiServer.lastParams("/v1-1/videochat/start");
        assertEquals("7", start.get("tag_id"));
        // is_first is "1" on the first match and "0" on every following one, which the wait after
        // the hang-up relies on.
        assertEquals("1", start.get("is_first"));
        assertEquals(1, resolved);
        // The man's camera starts muted.
        assertTrue(TrtcManager.Companion.getInstance(a).getCameraMuted());
        connect(a);

        // 30 s lies inside the range where hanging up asks for a reason; the next test covers 5 s
        // and 61 s, which do not ask.
        chat(a, 30);
        assertEquals(30L, (long) a.getVideoDatingModel().getChatTime().getValue());
        assertEquals("00:30", text(a.getWindow().getDecorView(), R.id.tv_chat_time));
        a.findViewById(R.id.btn_hangup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DatingOptionsDialog && dialog.isShowing());
        assertEquals("确定挂断吗？", text(dialog.getWindow().getDecorView(), R.id.tv_first));
        LinearLayout options = dialog.findViewById(R.id.ll_options);
        assertEquals(2, options.getChildCount());
        // Index 1 is the second option of UI, so its text must come back as the reason.
        options.getChildAt(1).performClick();

        // Hung up with the reason, then the next match starts (not as a first one).
        waitFor(() -> "0".equals(ApiServer.lastParams("/v1-1/videochat/start").get("is_first")));
        assertEquals("聊不来", ApiServer.lastParams("/v1-1/videochat/hangup").get("reason"));
        assertEquals("30", ApiServer.lastParams("/v1-1/videochat/hangup").get("chat_time"));
        assertFalse(a.isFinishing());

        // The next match, hung up before it connects: nothing of the last call's time is left.
        waitFor(() -> a.getVideoDatingModel().getSessionId() != null);
        int hangups = ApiServer.received("/v1-1/videochat/hangup").size();
        a.findViewById(R.id.btn_hangup).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatingOptionsDialog);
        waitFor(() -> ApiServer.received("/v1-1/videochat/hangup").size() > hangups);
        assertEquals("0", ApiServer.lastParams("/v1-1/videochat/hangup").get("chat_time"));
    }

    @Test
    public void hangUpUnder10sOrOver60sDoesNotAsk() throws Exception {
        ManTrtcVideoDatingActivity a = startMan();
        connect(a);
        chat(a, 5);
        int starts = ApiServer.received("/v1-1/videochat/start").size();
        a.findViewById(R.id.btn_hangup).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatingOptionsDialog);
        waitFor(() -> ApiServer.received("/v1-1/videochat/start").size() > starts && a.getVideoDatingModel().getSessionId() != null);
        assertEquals("5", ApiServer.lastParams("/v1-1/videochat/hangup").get("chat_time"));
        // An unasked hang-up still sends reason, as an empty string.
        assertEquals("", ApiServer.lastParams("/v1-1/videochat/hangup").get("reason"));

        connect(a);
        chat(a, 61);
        // Past 60 s, back finishes the screen and hangs up with the full 61 s, again without the
        // dialog.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        waitFor(() -> "61".equals(ApiServer.lastParams("/v1-1/videochat/hangup").get("chat_time")));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatingOptionsDialog);
    }

    @Test
    public void tipsGiftsAndCancelOfTheCallReachTheDatingScreen() throws Exception {
        ManTrtcVideoDatingActivity a = startMan();
        connect(a);
        TextView tips = a.findViewById(R.id.tv_tips);
        // Tips with code 204 are not shown while code 205 is; the text view stays empty until
        // then.
        from("911", new SystemTipsAttachment(JSONObject.parseObject("{code:204,content:'不显示'}")), null, 0);
        assertEquals("", tips.getText().toString());
        from("911", new SystemTipsAttachment(JSONObject.parseObject("{code:205,content:'对方余额不足1分钟'}")), null, 0);
        assertEquals("对方余额不足1分钟", tips.getText().toString());
        String session = String.valueOf(peer.uid);
        // A gift reply, and a gift from another session ("911"), leave the tip as it was; only a
        // gift from the call's session shows as "name xcount", e.g. 玫瑰 with count 3 as "玫瑰 x3".
        from(session, new GiftReplyAttachment(JSONObject.parseObject("{gift_name:'谢谢',count:1}")), null, 0);
        from("911", new GiftAttachment(JSONObject.parseObject("{gift_name:'别的会话',count:1}")), null, 0);
        assertEquals("对方余额不足1分钟", tips.getText().toString());
        from(session, new GiftAttachment(JSONObject.parseObject("{gift_name:'玫瑰',count:3}")), null, 0);
        assertEquals("玫瑰 x3", tips.getText().toString());

        // The caller cancels (call type 4 counts too): the call ends and the next match starts.
        int starts = ApiServer.received("/v1-1/videochat/start").size();
        // The cancel disconnects and deactivates the call at once, then the next match is
        // requested in the background, hence the wait.
        from("911", new TRTCCallCancelAttachment(call(String.valueOf(me.uid), 4)), null, 0);
        assertFalse(a.getVideoDatingModel().getDatingStateLiveData().getValue().isConnected());
        assertFalse(TrtcManager.Companion.getInstance(a).isActive());
        waitFor(() -> ApiServer.received("/v1-1/videochat/start").size() > starts);
    }

    @Test
    public void kickOutEndsTheDatingScreen() throws Exception {
        ManTrtcVideoDatingActivity a = startMan();
        assertTrue(TrtcManager.Companion.getInstance(a).isActive());
        // A broken network leaves the screen open; only KICKOUT finishes it and stops the call.
        AuthServiceObserver.setStatus(StatusCode.NET_BROKEN);
        assertFalse(a.isFinishing());
        AuthServiceObserver.setStatus(StatusCode.KICKOUT);
        assertTrue(a.isFinishing());
        assertFalse(TrtcManager.Companion.getInstance(a).isActive());
        // Puts the status back to LOGINED so the kicked-out state does not carry into later tests.
        AuthServiceObserver.setStatus(StatusCode.LOGINED);
    }

    @Test
    public void girlFromCardStartsMatchingWithTheCameraAsChosenAndManFromCardWithoutCoinsGoesToRecharge() throws Exception {
        BaseActivityTest.Screen launcher = screen();
        GirlVideoDatingFromCardActivity.Companion.start(launcher, UI, "card", false);
        GirlVideoDatingFromCardActivity g = opened(launcher, GirlVideoDatingFromCardActivity.class);
        // The woman's card start also begins with the camera muted and no preview, sets the
        // from-card flag, and asks the server with role 2 and from_card 1.
        assertTrue(TrtcManager.Companion.getInstance(g).getCameraMuted());
        assertFalse(TrtcManager.Companion.getInstance(g).getPreviewing());
        assertTrue(BaseTrtcVideoDatingActivity.Companion.isFromCard());
        waitFor(() -> g.getVideoDatingModel().getSessionId() != null);
        assertEquals("2", ApiServer.lastParams("/v1-1/videochat/start").get("role"));
        assertEquals("1", ApiServer.lastParams("/v1-1/videochat/start").get("from_card"));
        // A second start while this screen holds the gate opens nothing.
        GirlVideoDatingFromCardActivity.Companion.start(launcher, UI, "card", false);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Finishing the screen and freeing the gate lets the man's card start below open its
        // screen.
        g.finish();
        CallGate.getInstance(g).release();

        // With no coins the man's card screen finishes by itself and opens the recharge screen;
        // the from-card flag is set again by this start even though it was cleared just before.
        me.coins = 0;
        BaseTrtcVideoDatingActivity.Companion.setFromCard(false); // as a random dating start leaves it
        ManVideoDatingFromCardActivity.Companion.start(launcher, UI, "card", false);
        ManVideoDatingFromCardActivity m = opened(launcher, ManVideoDatingFromCardActivity.class);
        assertTrue(TrtcManager.Companion.getInstance(m).getCameraMuted());
        waitFor(m::isFinishing);
        assertEquals(CPFXRechargeDialogActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BaseTrtcVideoDatingActivity.Companion.isFromCard());
    }
}
