/*
 * Drives P2PMessageActivity under Robolectric against ApiServer with a fresh pair of accounts: the
 * logged-in user and the peer being chatted with. Tests use open to wait until the energy data and
 * the gift list have loaded, then act on views and check the results. Results show up as NIM
 * messages stored for the peer session, as parameters the server last received, and as activities
 * started from this one. The main looper is advanced by hand in small steps, mixed with real
 * sleeps where work finishes on other threads.
 */
package com.brabera.chat.biz.p2p;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brabera.chat.AppManager;
import com.brabera.chat.base.ui.view.dialog.LoadingDialog;
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity;
import com.brabera.chat.biz.gift.cache.GiftCache;
import com.brabera.chat.biz.input.tips.InputTipInfo;
import com.brabera.chat.biz.input.tips.InputTipsStore;
import com.brabera.chat.biz.p2p.message.extension.GiftAttachment;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.rn.RNActivity;
import com.brabera.stub.api.ApiServer;
import com.brabera.stub.api.ChatRoutes;
import com.hainan.liaodekaidef.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class P2PMessageActivityTest {
    private ActivityController<P2PMessageActivity> controller;
    private P2PMessageActivity activity;
    private ApiServer.Account me;
    private String peer;

    @Before
    public void setUp() {
        // Frames only when the clock is advanced: the gift tips marquee never ends.
        ShadowChoreographer.setPaused(true);
        // AppManager is initialised and ApiServer started before any account is created, because
        // both are used from here on.
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        ApiServer.ensureStarted();
        // The nanoTime remainder makes the phone numbers, for example "137" followed by up to 8
        // digits, unlikely to clash with accounts that earlier tests registered on the same
        // server.
        long n = System.nanoTime() % 100000000L;
        me = ApiServer.addAccount("137" + n, "pw");
        me.token = "tok" + n;
        me.sex = 1;
        peer = String.valueOf(ApiServer.addAccount("136" + n, "pw").uid);
        // Logging in as me makes the activity send requests with this uid and token.
        UserLoginInfo user = UserLoginInfo.getInstance();
        user.setUid(me.uid);
        user.setToken(me.token);
        user.setLoggedIn(true);
    }

    @After
    public void tearDown() {
        // The controller is null if a test failed before starting the activity.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open(String account) throws InterruptedException {
        start(account);
        // Both values arrive asynchronously after the activity starts. Tests that need the energy
        // reply to be late call start directly, since this wait would never finish.
        waitFor(() -> activity.getIMEnergyQMDBean() != null && GiftCache.getInstance().getGifts() != null);
    }

    private void start(String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class).putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account);
        // setup() runs the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup();
        activity = controller.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline. Each round advances the main looper by 10 ms and also sleeps 10 ms
        // of real time, so work on background threads can post its results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails the test if the condition still doesn't hold at the deadline.
        assertTrue(condition.getAsBoolean());
    }

    /** Small steps: a task posted by a task runs within the same stretch of time. */
    private static void idle(int ms) {
        // For example, idle(600) takes 30 steps of 20 ms, and a value that is not a multiple of 20
        // rounds up to the next step.
        for (int t = 0; t < ms; t += 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Clicks, then lets the panels' delays and the click debounce pass. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(600);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<IMMessage> sent() {
        // Messages the activity sent, stored under the peer's session, in sending order.
        return NIMClient.getService(MsgService.class).queryMessageList(peer);
    }

    private IMMessage lastSent() {
        List<IMMessage> l = sent();
        // Returns null when nothing has been sent yet.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    @Test
    public void typedTextGoesOutAsTextToTheSessionAccountWithATypingNotice() throws Exception {
        open(peer);
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText("你好呀");
        // The send button is enabled only once the edit text holds text.
        assertTrue(activity.findViewById(R.id.buttonSendMessage).isEnabled());
        activity.findViewById(R.id.buttonSendMessage).performClick();

        IMMessage m = lastSent();
        assertEquals(MsgTypeEnum.text, m.getMsgType());
        assertEquals(peer, m.getSessionId());
        assertEquals("你好呀", m.getContent());
        // After sending, the input is cleared and the send button goes back to disabled.
        assertEquals("", text(R.id.editTextMessage));
        assertFalse(activity.findViewById(R.id.buttonSendMessage).isEnabled());
        // The typing notice is a notification for the peer whose content is {"id":"1"}.
        assertEquals("{\"id\":\"1\"}", NIMClient.getService(MsgService.class).queryNotifications(peer).get(0).getContent());
    }

    @Test
    public void aReceivedGiftInTheHistoryIsListedByItsType() throws Exception {
        IMMessage gift = MessageBuilder.createCustomMessage(peer, SessionTypeEnum.P2P, new GiftAttachment(JSONObject.parseObject("{gift_name:'玫瑰',count:1}")));
        // The gift is received before the activity opens, so it shows up as loaded history rather
        // than as a live message.
        MsgServiceObserve.receive(Collections.singletonList(gift));
        open(peer);
        ListView list = activity.findViewById(R.id.messageListView);
        // The list adapter's item for a custom attachment is its type tag, "[custom]", not the
        // gift details.
        assertEquals("[custom]", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }

    private static TextView find(View v, String text) {
        // Depth-first search that returns the first TextView whose text matches, or null.
        // contentEquals also matches styled text, not only plain String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void topicChosenFromTheBarFillsTheEditText() throws Exception {
        open(peer);
        ViewGroup bar = activity.findViewById(R.id.input_topic_bar);
        // The bar fills in asynchronously, so the test waits for its three children and then picks
        // the middle one.
        waitFor(() -> bar.getChildCount() == 3);
        String topic = ((TextView) bar.getChildAt(1)).getText().toString();
        bar.getChildAt(1).performClick();
        EditText edit = activity.findViewById(R.id.editTextMessage);
        assertEquals(topic, edit.getText().toString());
        // Choosing a topic puts the cursor at the end of the inserted text.
        assertEquals(topic.length(), edit.getSelectionStart());
    }

    @Test
    public void emojiLandsInTheEditTextAndAnImageEmoticonIsSentAsImage() throws Exception {
        // An empty smile.png in files/emoticons is created before opening, so the picker can list
        // it as an image emoticon in the last grid slot.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "emoticons");
        dir.mkdirs();
        File smile = new File(dir, "smile.png");
        smile.createNewFile();
        open(peer);
        click(R.id.im_bottom_expression_btn);
        View menu = activity.findViewById(R.id.emoticon_picker_view);
        assertEquals(View.VISIBLE, menu.getVisibility());
        GridView grid = (GridView) ((ViewGroup) menu).getChildAt(0);

        // The first grid item is a text emoji, which goes into the edit text instead of being
        // sent.
        grid.performItemClick(null, 0, 0);
        assertEquals("\uD83D\uDE00", text(R.id.editTextMessage));

        // Clicking the last item sends at once, as an image message pointing at the file's own
        // path.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        IMMessage m = lastSent();
        assertEquals(MsgTypeEnum.image, m.getMsgType());
        assertEquals(smile.getAbsolutePath(), ((FileAttachment) m.getAttachment()).getPath());
    }

    @Test
    public void giftClickSendsMyGiftWithTheCountChosenInThePopup() throws Exception {
        open(peer);
        click(R.id.im_bottom_gift_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_gift_bottom_layout).getVisibility());
        // The account starts with 100 coins, and the gift tips row is shown already animating.
        assertEquals("100", text(R.id.im_gift_bottom_coin));
        View giftTips = activity.findViewById(R.id.im_gift_tips_layout);
        assertEquals(View.VISIBLE, giftTips.getVisibility());
        assertNotNull(giftTips.getAnimation());

        click(R.id.coin_num_container);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        assertEquals("10", text(R.id.im_gift_bottom_num));
        assertFalse(popup.isShowing());

        GridView gifts = activity.findViewById(R.id.gift_grid);
        gifts.performItemClick(null, 1, 1); // 爱心, 5 coins
        // 10 gifts at 5 coins cost 50, so the balance falls from 100 to 50. The server's own
        // balance, checked below, agrees.
        waitFor(() -> "50".equals(text(R.id.im_gift_bottom_coin)));
        Map<String, String> p = ApiServer.lastParams("/gift/send");
        assertEquals("2", p.get("giftid"));
        assertEquals("10", p.get("num"));
        assertEquals(peer, p.get("tuid"));
        assertEquals(50, me.coins);

        // 2 x 10 x 5 > 50 left: the second send cannot be paid and opens recharge.
        gifts.performItemClick(null, 1, 1);
        waitFor(() -> "0".equals(text(R.id.im_gift_bottom_coin)));
        // With 0 coins left, a third send of 10 × 5 = 50 cannot be paid and starts the recharge
        // activity instead.
        gifts.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CPFXRechargeDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backpackVideoCardStartsACallAndOtherItemsAreSentFromTheBackpack() throws Exception {
        open(peer);
        click(R.id.im_bottom_gift_btn);
        GridView backpack = activity.findViewById(R.id.backpack_grid);
        // The backpack holds 2 items and loads after the gift panel opens.
        waitFor(() -> backpack.getAdapter().getCount() == 2);
        backpack.performItemClick(null, 1, 1);
        // Sending item 1 lowers the server-side count of that backpack entry to 4. It sends gift
        // id 2, and the coin balance stays at 100.
        waitFor(() -> (Integer) ChatRoutes.BACKPACKS.get(me.uid).get(1).get("num") == 4);
        assertEquals("2", ApiServer.lastParams("/gift/send").get("giftid"));
        assertEquals(100, me.coins);

        // Item 0 is the video card. Instead of being sent, it starts RNActivity with type "video".
        backpack.performItemClick(null, 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("video", call.getStringExtra("type"));
    }

    @Test
    public void truthOrDareAskPostsAndAMinusFiveAnswerOpensRecharge() throws Exception {
        // The balance is set to 5 before opening, so the activity loads that balance and the ask
        // leads to recharge.
        me.coins = 5;
        open(peer);
        click(R.id.truth_ask_btn);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The ask is still posted to the server with the peer as tuid before recharge opens.
        assertEquals(peer, ApiServer.lastParams("/social/trueordare/ask").get("tuid"));
        assertEquals(CPFXRechargeDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void truthOrDareAskThatIsPaidUpdatesTheCoins() throws Exception {
        open(peer);
        // The plain performClick with no idle lets the loading dialog be checked while it is still
        // showing.
        activity.findViewById(R.id.truth_ask_btn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertNotNull(find(loading.getWindow().getDecorView(), "正在发送中"));
        // A paid ask brings the balance from 100 to 90, and no recharge activity is started.
        waitFor(() -> activity.getIMEnergyQMDBean().getCoin() == 90);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void savedTipOfMySessionShowsAndAnExpiredOneDoesNot() throws Exception {
        InputTipInfo tip = new InputTipInfo();
        tip.setUid(peer);
        tip.setContent("TA刚刚看过你的资料");
        // This tip sets no level, timeout or deadline.
        InputTipsStore.INSTANCE.getManager().addTip(tip);
        InputTipInfo old = new InputTipInfo();
        old.setUid(peer);
        // The expired tip has a higher level and a deadline one second in the past, yet the
        // unexpired tip is the one shown.
        old.setLevel(5);
        old.setContent("过期的提示");
        old.setTimeout(3);
        old.setLocalDeadlineTimestampMs(System.currentTimeMillis() - 1000);
        InputTipsStore.INSTANCE.getManager().addTip(old);
        open(peer);
        View tips = activity.findViewById(R.id.input_tips);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("TA刚刚看过你的资料", ((TextView) tips.findViewById(R.id.input_tips_content)).getText().toString());
    }

    @Test
    public void onlyAnExpiredTipLeavesTheTipsHidden() throws Exception {
        InputTipInfo old = new InputTipInfo();
        old.setUid(peer);
        old.setContent("过期的提示");
        old.setTimeout(3);
        old.setLocalDeadlineTimestampMs(System.currentTimeMillis() - 1000);
        InputTipsStore.INSTANCE.getManager().addTip(old);
        open(peer);
        // About 30 looper passes and 300 ms of real time give the tips view time to appear if it
        // were going to.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.input_tips).getVisibility());
    }

    private void touch(View v, int action, float dy) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        long t = SystemClock.uptimeMillis();
        // One event at the view's top-left screen point, shifted vertically by dy. Negative dy is
        // above the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, loc[0], loc[1] + dy, 0));
    }

    private View openVoicePanel() throws Exception {
        // All four permissions are granted before opening, so the result passed back below reports
        // them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        open(peer);
        click(R.id.input_topic_btn);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // requested permission.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The voice panel only shows after its delay has passed.
        idle(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_voice_bottom_layout).getVisibility());
        return activity.findViewById(R.id.im_voice_bottom_process);
    }

    @Test
    public void holdingTheRecordBarSendsTheRecordingAsAudio() throws Exception {
        View bar = openVoicePanel();
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        // Real sleep, because recording runs in real time. The recording must last at least 1000
        // ms for the duration check below.
        Thread.sleep(1200);
        touch(bar, MotionEvent.ACTION_UP, 0);
        waitFor(() -> lastSent() != null);
        IMMessage m = lastSent();
        assertEquals(MsgTypeEnum.audio, m.getMsgType());
        FileAttachment a = (FileAttachment) m.getAttachment();
        // The recording file holds more than 44 bytes.
        assertTrue(new File(a.getPath()).length() > 44);
        assertTrue(a.getDuration() >= 1000);
    }

    @Test
    public void liftingFarAboveTheBarCancelsTheRecording() throws Exception {
        View bar = openVoicePanel();
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        Thread.sleep(500);
        // Dragging 100 px above the bar switches the prompt to cancel mode.
        touch(bar, MotionEvent.ACTION_MOVE, -100);
        assertEquals("取消发送", text(R.id.im_voice_bottom_text));
        touch(bar, MotionEvent.ACTION_UP, -100);
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing in cancel mode sends nothing and leaves the cache audio folder empty or
        // absent.
        assertTrue(sent().isEmpty());
        File[] left = new File(activity.getCacheDir(), "audio").listFiles();
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void moreActionsStartCallsAndTheTicketResultIsRoutedToItsAction() throws Exception {
        open(peer);
        // The red dot on the more button shows before any ticket has been used.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_bottom_more_btn_red).getVisibility());
        click(R.id.im_bottom_more_btn_frame);
        GridView grid = activity.findViewById(R.id.actionsLayout);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // With calls enabled the more panel offers 3 actions: the first starts a video call, and
        // the third opens the LoveHelpTicket screen for a result.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        assertEquals("video", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));

        grid.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult ticket = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("LoveHelpTicket", ticket.intent.getStringExtra("component"));
        // A cancelled result leaves the red dot, and only RESULT_OK hides it.
        shadowOf(activity).receiveResult(ticket.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_bottom_more_btn_red).getVisibility());
        shadowOf(activity).receiveResult(ticket.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.im_bottom_more_btn_red).getVisibility());
    }

    @Test
    public void ticketThatArrivesAfterTheMorePanelOpenedIsShownThere() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The route returned for this path is kept, so the blocking route can delegate to it and
        // the finally block can restore it.
        ApiServer.Route energy = ApiServer.route("/social/im/energy", null);
        ApiServer.route("/social/im/energy", r -> {
            // The energy reply is held until the more panel has been opened, so the data arrives
            // after the panel is already showing.
            answer.await();
            return energy.answer(r);
        });
        try {
            // start is used instead of open, because open would wait for energy data that the
            // latch is still holding back.
            start(peer);
            click(R.id.im_bottom_more_btn_frame);
            answer.countDown();
            waitFor(() -> activity.getIMEnergyQMDBean() != null);
            // The late reply still fills the open panel with all 3 actions.
            assertEquals(3, ((GridView) activity.findViewById(R.id.actionsLayout)).getCount());
        } finally {
            ApiServer.route("/social/im/energy", energy);
        }
    }

    @Test
    public void hiddenCallsLeaveNoCallButtonAndNoCallActions() throws Exception {
        // hiddencall is a shared server setting, so finally turns it off again for later tests.
        ApiServer.CONFIG.put("hiddencall", true);
        try {
            open(peer);
            assertEquals(View.GONE, activity.findViewById(R.id.im_bottom_video_btn).getVisibility());
            click(R.id.im_bottom_more_btn_frame);
            // With calls hidden, only 1 action remains in the more panel and the video button is
            // gone.
            assertEquals(1, ((GridView) activity.findViewById(R.id.actionsLayout)).getAdapter().getCount());
        } finally {
            ApiServer.CONFIG.put("hiddencall", false);
        }
    }
}
