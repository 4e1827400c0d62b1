/*
 * Robolectric tests of behaviour that BaseActivity gives every screen: permission requests sent in
 * turn, dating invite cards driven by server events, notification banners, system notices gated by
 * scene, mission and topic views, the incoming-call card, and how startActivity rewrites intents.
 * Each test registers two fresh ApiServer accounts and logs in as the first. It opens the minimal
 * Screen subclass with a chosen Scene through open(). tearDown closes any dating card, destroys
 * the activity and resets the scene. The helpers grantLastRequest, nextScreen, text and findText
 * are also used by ServerEventsTest.
 */
package com.brabera.chat.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabera.chat.AppManager;
import com.brabera.chat.base.ui.view.dialog.ConfirmDialog;
import com.brabera.chat.base.ui.view.dialog.SystemNoticeDialog;
import com.brabera.chat.bean.TrtcCallInData;
import com.brabera.chat.biz.p2p.av.AvChatCache;
import com.brabera.chat.biz.p2p.av.launcher.AVChatPageLauncher;
import com.brabera.chat.biz.trtc.AVRTCCallActivity;
import com.brabera.chat.biz.trtc.model.IncomingCallInfo;
import com.brabera.chat.biz.permission.PermissionCallback;
import com.brabera.chat.biz.trtcdating.activity.incoming.GirlIncomingCallActivity;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.my.activity.CPFXRechargeActivity;
import com.brabera.chat.rn.ApiModule;
import com.brabera.chat.rn.CPFXHomeActivity;
import com.brabera.chat.rn.RNActivity;
import com.brabera.chat.utils.CommonKeys;
import com.brabera.chat.utils.EventBus;
import com.brabera.chat.utils.Scene;
import com.brabera.stub.api.ApiServer;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import com.hainan.liaodekaidef.R;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /** The smallest screen: plain content, the scene it is told. */
    public static class Screen extends BaseActivity {
        /**
         * Static, so a test can choose the scene before Robolectric constructs the activity; the
         * final field copies it at construction, so each screen keeps its own scene after tearDown
         * resets this to busy.
         */
        public static Scene nextScene = Scene.busy;
        final Scene scene = nextScene;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An empty FrameLayout as content, so android.R.id.content starts with exactly one
            // child; tests count the views added on top of it.
            setContentView(new FrameLayout(this));
        }

        @Override
        public Scene getScene() {
            return scene;
        }
    }

    /**
     * Kept by open() so tearDown can destroy whichever screen the test left open; it stays null
     * when a test built none.
     */
    private ActivityController<Screen> controller;
    private ApiServer.Account me;
    private ApiServer.Account caller;

    @Before
    public void setUp() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Every data source gets empty media info, so any sound the screens play can be prepared
        // in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        ApiServer.ensureStarted();
        // The suffix keeps phone numbers apart between tests on the same ApiServer, e.g. n =
        // 12345678 gives 13912345678 for me and 13812345678 for the caller.
        long n = System.nanoTime() % 100000000L;
        me = ApiServer.addAccount("139" + n, "pw");
        me.token = "tok" + n;
        caller = ApiServer.addAccount("138" + n, "pw");
        // The nickname the banner and cards are expected to show for the caller.
        caller.nickname = "Lily";
        UserLoginInfo user = UserLoginInfo.getInstance();
        user.setUid(me.uid);
        user.setToken(me.token);
        user.setLoggedIn(true);
    }

    @After
    public void tearDown() {
        // Closes any dating card a test left visible before the activity is destroyed.
        EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        // Restores the default so a test that sets no scene gets busy.
        Screen.nextScene = Scene.busy;
    }

    private Screen open(Scene scene) {
        Screen.nextScene = scene;
        controller = Robolectric.buildActivity(Screen.class).setup();
        // The dating events are subscribed 800 ms after the first resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        try {
            Thread.sleep(200); // some subscribe on the io scheduler: let them be in place before events are posted
        } catch (InterruptedException e) {
            // Rethrown unchecked, so open() needs no throws clause.
            throw new RuntimeException(e);
        }
        return controller.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Counted, not timed: Robolectric's clock moves with the looper.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Each round runs the due main-looper tasks, then sleeps 10 ms of real time for work
            // on background threads; at most 1000 rounds, about 10 s of sleep in all.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more, so a condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }

    static String text(View root, int id) {
        // The cast fails if the id names something other than a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the pending system permission prompt the way the framework does (granted). */
    static void grantLastRequest(Activity a) {
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Granted in the shadow application first, so permission checks made while the result is
        // handled already see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // A new int[] is all zeros, and PERMISSION_GRANTED is 0, so every permission is reported
        // as granted.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[perms.length]);
        // The framework delivers a prompt's answer through this hidden Activity method; calling it
        // by reflection runs onRequestPermissionsResult with the request's own code.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, shadowOf(a).getLastRequestedPermission().requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** The next screen started (the system permission prompts are skipped), or null. */
    static Intent nextScreen(Activity a) {
        Intent i;
        // Permission prompts are started as intents with no component; they are popped and
        // dropped. The loop stops at the first intent with a component, or at null. Because
        // intents are consumed, each started screen can be read only once.
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
        }
        return i;
    }

    @Test
    public void permissionRequestsReachTheSystemOneAfterTheOther() {
        Screen a = open(Scene.busy);
        List<String> answered = new ArrayList<>();
        PermissionCallback first = (act, p, r) -> answered.add("first:" + String.join(",", p));
        PermissionCallback second = (act, p, r) -> answered.add("second:" + String.join(",", p));
        a.requestPermission(first, Manifest.permission.CAMERA);
        a.requestPermission(second, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Only the first request has gone out; the second waits while the first is pending.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        grantLastRequest(a);
        // The queued request goes out only now, without the permission already asked.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        grantLastRequest(a);
        // Each callback receives only the permissions its own request sent, in request order.
        assertEquals(List.of("first:" + Manifest.permission.CAMERA, "second:" + Manifest.permission.RECORD_AUDIO), answered);
    }

    @Test
    public void womanAgreeingOpensTheGirlScreenAndAStaleInviteClosesTheCard() throws Exception {
        UserLoginInfo.getInstance().setSex(2);
        Screen a = open(Scene.normal);
        // The invite carries a current timestamp in seconds, so the agree that follows is
        // accepted.
        ServerEventsTest.deliver(601, "{uid:'" + caller.uid + "',timestamp:'" + System.currentTimeMillis() / 1000 + "',action:'agree'}");
        a.videoDatingLayout.findViewById(R.id.actionBtn).performClick();
        // Tapping the action asks for permissions first; answering lets the agree go on.
        grantLastRequest(a);
        Intent[] started = new Intent[1];
        // started[0] keeps the first intent found, because nextScreen pops intents and a later
        // poll would miss it.
        waitFor(() -> started[0] != null || (started[0] = nextScreen(a)) != null);
        assertEquals(GirlIncomingCallActivity.class.getName(), started[0].getComponent().getClassName());

        // An invite older than the server allows: the card closes and nothing opens.
        EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
        // The card was closed by the post above, so this invite shows it again.
        ServerEventsTest.deliver(601, "{uid:'" + caller.uid + "',timestamp:'1000',action:'agree'}");
        assertEquals(View.VISIBLE, a.videoDatingLayout.getVisibility());
        a.videoDatingLayout.findViewById(R.id.actionBtn).performClick();
        grantLastRequest(a);
        // The card hides only when the refused agree comes back, off the main thread, so this is
        // polled.
        waitFor(() -> a.videoDatingLayout.getVisibility() == View.GONE);
        assertNull(nextScreen(a));
    }

    @Test
    public void cancelTurnsTheNewCardIntoTheCancelNotice() throws Exception {
        Screen a = open(Scene.normal);
        ServerEventsTest.deliver(613, "{uid:'5',timestamp:'1',title:'Wants a video call',button_text:'Answer',price_txt:'20/min',"
                + "user_info:{nick_name:'Lily',age:'25',status:'online',distance:'1km'},cancel:{title:'Call cancelled',desc:'Lily hung up'}}");
        // The new card's view is created when the event is handled, so it can still be null here.
        waitFor(() -> a.newvideoDatingLayout != null && a.newvideoDatingLayout.getVisibility() == View.VISIBLE);
        View card = a.newvideoDatingLayout;
        assertEquals("Wants a video call", text(card, R.id.txt_videodatinglayout_title));
        // The tags line joins age, status and distance with full-width bars.
        assertEquals("25｜online｜1km", text(card, R.id.txt_videodatinglayout_tags));
        assertEquals("20/min", text(card, R.id.txt_videodatinglayout_price));

        // A cancel for the same uid and timestamp leaves the card visible but swaps in the cancel
        // title and description and hides its buttons and price.
        ServerEventsTest.deliver(602, "{uid:'5',timestamp:'1',timeout:3}");
        waitFor(() -> "Call cancelled".equals(text(card, R.id.txt_videodatinglayout_title)));
        assertEquals("Lily hung up", text(card, R.id.txt_videodatinglayout_name));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.blt_videodatinglayout_bottom_button).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.txt_videodatinglayout_price).getVisibility());
        assertFalse(BaseActivity.isShowing601Card);
    }

    @Test
    public void customerNotificationShowsWhileTheSwitchIsOnAndHidesAfterFiveSeconds() throws Exception {
        Screen a = open(Scene.normal);
        // The bridge module's switch decides whether showCustomerNotification adds a banner.
        ApiModule module = new ApiModule(new ReactApplicationContext(a));
        module.setNotificationSwitch(false);
        a.showCustomerNotification("hello there", String.valueOf(caller.uid));
        ViewGroup content = a.findViewById(android.R.id.content);
        // With the switch off nothing was added: only the Screen's FrameLayout is there.
        assertEquals(1, content.getChildCount());

        module.setNotificationSwitch(true);
        a.showCustomerNotification("hello there", String.valueOf(caller.uid));
        // Index 1 is the banner added after the FrameLayout.
        View banner = content.getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("hello there", text(banner, R.id.statusTv2));
        // The message is set at once, while the caller's nickname arrives later from ApiServer, so
        // it is polled.
        waitFor(() -> "Lily".equals(text(banner, R.id.statusTv1)));
        // Five seconds of looper time run the hide timer without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void systemNoticeShowsOnlyWhereTheSceneAllowsIt() {
        String notice = "{id:'n1',title:'Notice',content:'Server upgrade tonight'}";
        open(Scene.busy);
        ServerEventsTest.deliver(620, notice);
        assertNull(ShadowDialog.getLatestDialog());
        // Called by hand to destroy the busy screen and reset the scene before the second open;
        // JUnit calls it again after the test.
        tearDown();

        open(Scene.chat);
        ServerEventsTest.deliver(620, notice);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SystemNoticeDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void missionViewShowsTheServerMissionAndCancelsById() throws Exception {
        Screen a = open(Scene.normal);
        ViewGroup content = a.findViewById(android.R.id.content);
        // true fetches mission 7 from the server and adds its view; false cancels by id.
        a.getOrCancelMissionInfo(7, true);
        waitFor(() -> content.getChildCount() == 2);
        View mission = content.getChildAt(1);
        assertEquals(View.VISIBLE, mission.getVisibility());
        // The requested mission id goes to the server as the id parameter.
        assertEquals("7", ApiServer.lastParams("/social/mission/get").get("id"));

        a.getOrCancelMissionInfo(8, false);
        // Cancelling a different id leaves mission 7 shown.
        assertEquals(View.VISIBLE, mission.getVisibility());
        a.getOrCancelMissionInfo(7, false);
        assertEquals(View.GONE, mission.getVisibility());

        a.showMissionCloseDialog("Mission closed");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    static TextView findText(View v, String text) {
        // Depth first: the first TextView whose text equals the string is returned, or null when
        // none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void incomingCallWindowRejectClosesTheCardAndAcceptOpensTheCall() throws Exception {
        Screen a = open(Scene.normal);
        // Gson parses this lenient JSON with single quotes and unquoted names.
        TrtcCallInData call = new Gson().fromJson("{type:'audio',msg:'Voice call from Lily',button_text:'Answer',user_info:{nick_name:'Lily'}}", TrtcCallInData.class);
        IncomingCallInfo info = new IncomingCallInfo();
        info.roomId = "r1";
        // Called statically, yet the card appears on the open screen's newvideoDatingLayout.
        BaseActivity.showInCommingCallWindow(call, info);
        View card = a.newvideoDatingLayout;
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Voice call from Lily", text(card, R.id.txt_videodatinglayout_title));
        assertEquals(View.GONE, card.findViewById(R.id.img_videodatinglayout_tag).getVisibility());
        card.findViewById(R.id.img_close_newvideodatinglayout).performClick();
        assertEquals(View.GONE, card.getVisibility());

        // Accepting: the permission tip first (logged in, permissions missing), then the system prompt.
        BaseActivity.showInCommingCallWindow(call, info);
        card.findViewById(R.id.blt_videodatinglayout_bottom_button).performClick();
        // Accepting first shows a confirm dialog carrying the permission text; its button, found
        // by that text, is clicked to go on.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(findText(tip.getWindow().getDecorView(), ConfirmDialog.PERMISSION_CONTENT));
        findText(tip.getWindow().getDecorView(), "确定").performClick();
        // All four permissions are asked in one prompt.
        assertEquals(4, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        grantLastRequest(a);
        Intent started = nextScreen(a);
        assertEquals(AVRTCCallActivity.class.getName(), started.getComponent().getClassName());
        // The room id from IncomingCallInfo is passed on to the call screen.
        assertEquals("r1", started.getStringExtra("roomId"));
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void topicViewIsAddedOnceThenUpdatedAndClosed() {
        Screen a = open(Scene.normal);
        ViewGroup content = a.findViewById(android.R.id.content);
        a.showHuatiView("Talk about travel");
        a.showHuatiView("Favourite food?");
        // The second call updates the topic view already added instead of adding another: the
        // FrameLayout plus one topic view.
        assertEquals(2, content.getChildCount());
        View topic = content.getChildAt(1);
        assertEquals("Favourite food?", text(topic, R.id.chatting_huati_content));
        topic.findViewById(R.id.chatting_huati_close).performClick();
        // Close removes the view from content rather than hiding it.
        assertEquals(1, content.getChildCount());

        // During a call the topic is an overlay window; with no window manager there is none.
        ShadowContextImpl context = Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext());
        context.removeSystemService(Context.WINDOW_SERVICE);
        // The launch marks a call as in progress; a null proxy is enough for AVChatData, whose
        // methods all return defaults. The finally block clears AvChatCache's chat data so later
        // tests see no call.
        AVChatPageLauncher.launch(a, ReflectionHelpers.createNullProxy(AVChatData.class), 0, null, false, 0, "Lily");
        try {
            a.showHuatiView("Talk about travel");
            assertNull(AvChatCache.getInstance().getHuatiFloatView());
        } finally {
            AvChatCache.getInstance().setChatData(null);
        }
    }

    @Test
    public void startActivityAddsHomeFlagsAndRedirectsRecharge() {
        Screen a = open(Scene.normal);
        a.startActivity(new Intent(a, CPFXHomeActivity.class));
        Intent home = shadowOf(a).getNextStartedActivity();
        // Only the two flags are compared, masked out of any others the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

        // A recharge intent is rewritten to open RNActivity with component "recharge", keeping
        // scenario and fromUid.
        a.startActivity(CPFXRechargeActivity.createIntent(a, "1v1", "42"));
        Intent recharge = shadowOf(a).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("recharge", recharge.getStringExtra("component"));
        assertEquals("1v1", recharge.getStringExtra("scenario"));
        assertEquals("42", recharge.getStringExtra("fromUid"));
    }
}
