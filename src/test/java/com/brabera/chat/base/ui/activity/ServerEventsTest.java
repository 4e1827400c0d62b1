/*
 * Robolectric tests that server events change the screens that are open. Each event is delivered
 * as {type, data} JSON inside an IM custom notification. The events cover invite, cancel, user
 * info, man card, system notice and input tip, plus unknown or malformed content. Each test logs
 * in as a fresh ApiServer account with a caller named Lily. It opens a screen through
 * subscribed(), which waits out the delayed subscription, then delivers events with deliver() and
 * polls the result with waitFor(). BaseActivityTest also uses deliver(int, String).
 */
package com.brabera.chat.base.ui.activity;

import static com.brabera.chat.base.ui.activity.BaseActivityTest.findText;
import static com.brabera.chat.base.ui.activity.BaseActivityTest.grantLastRequest;
import static com.brabera.chat.base.ui.activity.BaseActivityTest.nextScreen;
import static com.brabera.chat.base.ui.activity.BaseActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brabera.chat.AppManager;
import com.brabera.chat.base.ui.view.ManVideoDatingCardView;
import com.brabera.chat.base.ui.view.dialog.SystemNoticeDialog;
import com.brabera.chat.base.ui.view.dialog.UserInfoDialog;
import com.brabera.chat.biz.p2p.P2PMessageActivity;
import com.brabera.chat.biz.trtc.event.ServerEventObserver;
import com.brabera.chat.biz.trtcdating.activity.incoming.ManIncomingCallActivity;
import com.brabera.chat.biz.trtcdating.activity.start.ManVideoDatingFromCardActivity;
import com.brabera.chat.biz.trtcdating.call.CallGate;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.rn.CPFXHomeActivity;
import com.brabera.chat.utils.CommonKeys;
import com.brabera.chat.utils.EventBus;
import com.brabera.chat.utils.Scene;
import com.brabera.stub.api.ApiServer;
import com.hainan.liaodekaidef.R;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The server's events, delivered as IM custom notifications through the NIM stand-in, reach the screens. */
@RunWith(RobolectricTestRunner.class)
public class ServerEventsTest {
    /**
     * Set so tearDown destroys the screen a test opened; a test that opens a second screen
     * destroys that one itself.
     */
    private ActivityController<?> controller;
    private ApiServer.Account me;
    private ApiServer.Account caller;

    @Before
    public void setUp() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        ApiServer.ensureStarted();
        long n = System.nanoTime() % 100000000L;
        me = ApiServer.addAccount("135" + n, "pw");
        me.token = "tok" + n;
        caller = ApiServer.addAccount("134" + n, "pw");
        caller.nickname = "Lily";
        UserLoginInfo user = UserLoginInfo.getInstance();
        user.setUid(me.uid);
        user.setToken(me.token);
        user.setLoggedIn(true);
        user.setSex(1);
    }

    @After
    public void tearDown() {
        // Closes any dating card still visible before the screen goes.
        EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
        if (controller != null) controller.pause().stop().destroy();
    }

    private CPFXHomeActivity home() throws InterruptedException {
        ActivityController<CPFXHomeActivity> c = subscribed(CPFXHomeActivity.class);
        controller = c;
        return c.get();
    }

    private static <T extends BaseActivity> ActivityController<T> subscribed(Class<T> screen) throws InterruptedException {
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        // The dating events are subscribed 800 ms after the first resume, some on the io scheduler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Thread.sleep(200);
        return c;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unlike BaseActivityTest.waitFor, each round also moves the looper clock on by 10 ms so
        // delayed tasks come due; at most 500 rounds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The IM server delivers a custom notification with this content. */
    private static void deliver(String content) {
        CustomNotification notification = new CustomNotification();
        notification.setContent(content);
        // Handed to the observers registered through MsgServiceObserve as a received notification.
        MsgServiceObserve.receiveCustomNotification(notification);
    }

    /** The IM server delivers the server event of this type with this data (JSON). */
    static void deliver(int type, String data) {
        // For example, deliver(620, "{id:'n1'}") sends {type:620,data:{id:'n1'}}; data is pasted
        // in unescaped, so it must itself be JSON.
        deliver("{type:" + type + ",data:" + data + "}");
    }

    @Test
    public void inviteShowsMyNicknameAndDistanceAndAgreeOpensTheIncomingCall() throws Exception {
        CPFXHomeActivity a = home();
        // Seconds, matching the timestamp the agree request must echo.
        long now = System.currentTimeMillis() / 1000;
        deliver(601, "{uid:'" + caller.uid + "',timestamp:'" + now + "',tips:'Lily 邀请你视频',message:'距你 1.2km',"
                + "action:'agree',close:true,timeout:30}");
        assertEquals(View.VISIBLE, a.videoDatingLayout.getVisibility());
        assertEquals("Lily 邀请你视频", text(a.videoDatingLayout, R.id.statusTv1));
        assertEquals("距你 1.2km", text(a.videoDatingLayout, R.id.statusTv2));
        // close:true shows the card's close view.
        assertEquals(View.VISIBLE, a.videoDatingLayout.findViewById(R.id.closeView).getVisibility());

        a.videoDatingLayout.findViewById(R.id.actionBtn).performClick();
        grantLastRequest(a);
        Intent[] started = new Intent[1];
        // Kept on first sight, because nextScreen pops the intent.
        waitFor(() -> started[0] != null || (started[0] = nextScreen(a)) != null);
        assertEquals(ManIncomingCallActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(String.valueOf(caller.uid), started[0].getStringExtra("fromUid"));
        assertEquals("确定要挂断吗？", started[0].getStringExtra("hangupMsg"));
        // The agree request sent to ApiServer carries the caller's uid, the invite's timestamp and
        // the type.
        Map<String, String> agree = ApiServer.lastParams("/v1-1/videochat/matchtask_agree");
        assertEquals(String.valueOf(caller.uid), agree.get("fromuid"));
        assertEquals(String.valueOf(now), agree.get("timestamp"));
        assertEquals("agree", agree.get("type"));
        // The card shows the server's tips while the call screen opens.
        assertEquals("正在接通...", text(a.videoDatingLayout, R.id.statusTv1));
    }

    @Test
    public void homeOpenedOverAShownCardRestoresItAndStillHearsItsCancel() throws Exception {
        // Screen's static scene must be set before it is built; normal lets it show the card.
        BaseActivityTest.Screen.nextScene = Scene.normal;
        ActivityController<BaseActivityTest.Screen> screen = subscribed(BaseActivityTest.Screen.class);
        long now = System.currentTimeMillis() / 1000;
        deliver(601, "{uid:'" + caller.uid + "',timestamp:'" + now + "',tips:'Lily 邀请你视频',message:'距你 1.2km',timeout:30}");
        assertEquals(View.VISIBLE, screen.get().videoDatingLayout.getVisibility());

        // Home opens over Screen while the card is showing and shows the same message.
        CPFXHomeActivity a = home();
        assertEquals("距你 1.2km", text(a.videoDatingLayout, R.id.statusTv2));
        deliver(602, "{uid:'" + caller.uid + "',timestamp:'" + now + "',tips:'Lily 邀请你视频',message:'Lily 取消了',timeout:3}");
        // The cancel reaches home's card and replaces its message.
        waitFor(() -> "Lily 取消了".equals(text(a.videoDatingLayout, R.id.statusTv2)));
        // Destroyed here because controller holds home, not this screen.
        screen.pause().stop().destroy();
    }

    @Test
    public void userInfoShowsTheDialogWithTheServerProfile() throws Exception {
        // The sign is served by /v3-1/user/space, so finding it in the dialog proves the profile
        // was fetched.
        caller.sign = "Likes hiking";
        home();
        deliver(621, "{uid:'" + caller.uid + "',nickname:'Lily',tags:'25｜1km',verified:true}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "25｜1km"));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Likes hiking"));
        assertEquals(String.valueOf(caller.uid), ApiServer.lastParams("/v3-1/user/space").get("touid"));
    }

    @Test
    public void manCardShowsMyTitleAndTagsAndCloseRemovesIt() throws Exception {
        CPFXHomeActivity a = home();
        ViewGroup content = a.findViewById(android.R.id.content);
        deliver(614, "{type:2,from_uid:" + caller.uid + ",title:'Lily 邀请你视频',desc:'附近的人',tag_list:['温柔','爱笑','旅行'],"
                + "button_text:'接听',timeout:30,online_state:true,is_verify:false}");
        // The card is found by its view tag "Companion".
        waitFor(() -> content.findViewWithTag("Companion") != null);
        View card = content.findViewWithTag("Companion");
        assertEquals("Lily 邀请你视频", text(card, R.id.txt_videodatinglayout_title));
        // Tags are joined with " | ", and the list below holds one item per tag.
        assertEquals("温柔 | 爱笑 | 旅行", text(card, R.id.tedian));
        assertEquals("接听", text(card, R.id.blt_videodatinglayout_bottom_button));
        assertEquals(3, ((RecyclerView) card.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, card.findViewById(R.id.online).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.img_videodatinglayout_certification).getVisibility());
        // hasCards is reached through the Kotlin companion object.
        assertTrue(ManVideoDatingCardView.Companion.hasCards());

        card.findViewById(R.id.img_close_newvideodatinglayout).performClick();
        assertNull(content.findViewWithTag("Companion"));
        assertFalse(ManVideoDatingCardView.Companion.hasCards());
    }

    @Test
    public void answeringTheManCardOpensTheFromCardScreenWithTheServerUiConfig() throws Exception {
        CallGate.getInstance(RuntimeEnvironment.getApplication()).release(); // no dating screen is open
        CPFXHomeActivity a = home();
        ViewGroup content = a.findViewById(android.R.id.content);
        deliver(614, "{type:2,from_uid:" + caller.uid + ",title:'Lily',tag_list:['温柔'],button_text:'接听',timeout:30}");
        waitFor(() -> content.findViewWithTag("Companion") != null);
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The four permissions are granted up front, and grantLastRequest still answers the prompt
        // that the click raises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        content.findViewWithTag("Companion").findViewById(R.id.blt_videodatinglayout_bottom_button).performClick();
        grantLastRequest(a);
        Intent[] opened = new Intent[1];
        waitFor(() -> opened[0] != null || (opened[0] = nextScreen(a)) != null);
        assertEquals(ManVideoDatingFromCardActivity.class.getName(), opened[0].getComponent().getClassName());
        // The uiManager extra is JSON with the server's screen config; its start.title is checked.
        assertEquals("视频速配", JSONObject.parseObject(opened[0].getStringExtra("uiManager")).getJSONObject("start").getString("title"));
        assertFalse(ManVideoDatingCardView.Companion.hasCards());
    }

    @Test
    public void systemNoticeShowsOnHome() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo()); // the notice sound
        home();
        deliver(620, "{id:'n1',title:'Notice',content:'Server upgrade tonight'}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SystemNoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inputTipShowsAtOnceInTheOpenChat() throws Exception {
        ShadowChoreographer.setPaused(true); // the gift tips marquee never ends
        String peer = String.valueOf(caller.uid);
        // The chat is opened with the caller's uid as the peer, so the tip below matches it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class).putExtra(P2PMessageActivity.EXTRA_ACCOUNT, peer);
        ActivityController<P2PMessageActivity> c = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup();
        controller = c;
        waitFor(() -> c.get().getIMEnergyQMDBean() != null); // the chat has loaded
        View tips = c.get().findViewById(R.id.input_tips);
        // The tip is for this peer, so the open chat shows it in its tips bar.
        deliver(ServerEventObserver.INPUT_TIP, "{uid:'" + peer + "',level:1,content:'TA刚刚看过你的资料',timeout:60}");
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("TA刚刚看过你的资料", text(tips, R.id.input_tips_content));
    }

    @Test
    public void unknownTypeOrBrokenContentChangesNothing() throws Exception {
        CPFXHomeActivity a = home();
        ViewGroup content = a.findViewById(android.R.id.content);
        int children = content.getChildCount();
        String invite = "{uid:'" + caller.uid + "',timestamp:'1',tips:'Lily',action:'agree'}";
        // Three bad deliveries: an unknown type, JSON missing its closing brace, and text that is
        // not JSON.
        deliver(699, invite);
        deliver("{type:601,data:" + invite);
        deliver("not json");
        // Half a second of looper and real time gives any wrongly handled event the chance to act
        // before the checks.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A card view that was never created also counts as not shown.
        assertTrue(a.videoDatingLayout == null || a.videoDatingLayout.getVisibility() != View.VISIBLE);
        assertEquals(children, content.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        // No screen was started by any of the three deliveries.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
