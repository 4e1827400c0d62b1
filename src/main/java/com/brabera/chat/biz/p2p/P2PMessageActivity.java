/*
 * Builds the one-to-one chat screen. onCreate reads the account and an optional group-send list
 * from the intent, fills a plain text list with the session's stored messages, wires an InputPanel
 * to a Container for the account, then fetches the chat rights. The panel calls back through
 * ModuleProxy. sendMessage sends once, or once per group account. sendGiftMessage is charged on
 * the server before the gift is listed. Call requests open the React Native call page. The energy
 * bean is null until the rights fetch succeeds; the panel reads it through getIMEnergyQMDBean.
 */
package com.brabera.chat.biz.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brabera.chat.base.ui.activity.BaseActivity;
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity;
import com.brabera.chat.biz.gift.cache.GiftCache;
import com.brabera.chat.biz.inputpanel.InputPanel;
import com.brabera.chat.biz.inputpanel.action.BaseAction;
import com.brabera.chat.biz.p2p.lovehelp.LoveHelpTicketStore;
import com.brabera.chat.rn.RNActivity;
import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.utils.ImageLoader;
import com.brabera.chat.utils.Scene;
import com.brabera.chat.utils.TrackManager;
import com.commonLib.util.toast.ToastUtils;
import com.hainan.liaodekaidef.R;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One-to-one chat: the history of the session above the InputPanel. With EXTRA_SEND_MANY it sends
 * every message to each of those accounts instead (group send).
 */
public class P2PMessageActivity extends BaseActivity implements ModuleProxy {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_SEND_MANY = "send_many";

    private Container container;
    private InputPanel inputPanel;
    /**
     * Stays null until loadEnergy succeeds; after a paid gift its coin count is updated in place.
     */
    private EnergyQMDBean energy;
    /**
     * Null for an ordinary chat; non-null switches sendMessage to per-account copies and makes
     * isSendMany true.
     */
    private ArrayList<String> sendManyAccounts;
    private ArrayAdapter<String> messageAdapter;
    private ListView messageList;

    /**
     * The reply shape that CallbackResponseHandler parses for /social/im/energy.
     */
    public static class EnergyResponse extends HttpBaseResponse {
        EnergyQMDBean data;
    }

    public static class GiftSendResponse extends HttpBaseResponse {
        Data data;

        static class Data {
            /**
             * -1 means the reply carried no balance; sendGiftMessage applies only values above -1.
             */
            int _mycoin = -1;
        }
    }

    public static void start(Context context, String account, ArrayList<String> sendManyAccounts) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putStringArrayListExtra(EXTRA_SEND_MANY, sendManyAccounts);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android refuses to start the
        // activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_message);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sendManyAccounts = getIntent().getStringArrayListExtra(EXTRA_SEND_MANY);
        setTitle(account);
        // Ties the account and the P2P session type to this screen as the ModuleProxy the panel
        // calls.
        container = new Container(this, account, SessionTypeEnum.P2P, this);
        messageList = findViewById(R.id.messageListView);
        messageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        messageList.setAdapter(messageAdapter);
        // Stored history is loaded once here; later messages appear only as this screen sends
        // them.
        for (IMMessage m : NIMClient.getService(MsgService.class).queryMessageList(account)) messageAdapter.add(label(m));
        // inputPanel is assigned further down, but this runs only on a later touch. Returning
        // false lets the list still scroll.
        messageList.setOnTouchListener((v, e) -> {
            inputPanel.hidePanelsIfShowing(false);
            return false;
        });
        GiftCache.getInstance().load();
        // Created with an empty action list; the call and love-ticket actions are added once the
        // rights arrive.
        inputPanel = new InputPanel(container, findViewById(android.R.id.content), new ArrayList<BaseAction>(), this);
        findViewById(R.id.truth_ask_btn).setOnClickListener(v -> inputPanel.requestTruthAsk());
        loadEnergy();
    }

    /** Fetches the chat rights (call buttons, coins, tickets, restrictions) for this partner. */
    private void loadEnergy() {
        RequestParams params = new RequestParams(ImageLoader.getBaseParams());
        params.put("tuid", container.account);
        HttpRestClient.postSilently(ApiUrls.getUrl("/social/im/energy"), params, new CallbackResponseHandler(EnergyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                EnergyQMDBean bean = ((EnergyResponse) response).data;
                // Ignores failed results, missing data or a finishing screen, so nothing is
                // applied to a closing activity.
                if (response.getResult() != 1 || bean == null || isFinishing()) return;
                energy = bean;
                // The ticket counts as available only when the bean has a ticket entry with status
                // 1.
                LoveHelpTicketStore.INSTANCE.getTicketAvailable().setValue(bean.btn_love_help_ticket != null && bean.btn_love_help_ticket.status == 1);
                if (!TextUtils.isEmpty(bean.gift_tips)) inputPanel.setGiftTipContent(bean.gift_tips);
                inputPanel.updateVideoButton();
                inputPanel.addAvChatActionsOnce();
                inputPanel.addLoveTicketAction();
                // Actions added after construction get their indices (for result routing) from updateSession.
                inputPanel.updateSession(container, null);
                inputPanel.refreshCoinText();
            }
        });
    }

    @Override
    public boolean sendMessage(IMMessage msg, File file) {
        MsgService service = NIMClient.getService(MsgService.class);
        // With no group list, the message goes only to this session.
        if (sendManyAccounts == null) {
            service.sendMessage(msg, false);
        } else {
            // Each group account gets its own copy, built for that recipient by copyTo; the
            // original msg itself is not sent in this branch.
            for (String to : sendManyAccounts) service.sendMessage(copyTo(msg, to), false);
        }
        // The message is listed once, even when it was sent to several accounts.
        messageAdapter.add(label(msg));
        messageList.setSelection(messageAdapter.getCount() - 1);
        // Only text sends clear the input field.
        if (msg.getMsgType() == MsgTypeEnum.text) inputPanel.clearInput();
        return true;
    }

    /** A message's line in the list: its text, or its type when it has none (gifts, tips, media). */
    private static String label(IMMessage m) {
        // A text message with content hi shows hi; a message with null content shows its type name
        // in brackets, e.g. [image].
        return m.getContent() != null ? m.getContent() : "[" + m.getMsgType() + "]";
    }

    @Override
    public Scene getScene() {
        return Scene.chat;
    }

    private static IMMessage copyTo(IMMessage msg, String to) {
        // Text is rebuilt from its content. Any other type is cast to FileAttachment, which throws
        // if the attachment is of another kind. Audio keeps its duration, and every remaining type
        // is rebuilt as an image named after its file.
        if (msg.getMsgType() == MsgTypeEnum.text) return MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, msg.getContent());
        FileAttachment a = (FileAttachment) msg.getAttachment();
        File f = new File(a.getPath());
        if (msg.getMsgType() == MsgTypeEnum.audio) return MessageBuilder.createAudioMessage(to, SessionTypeEnum.P2P, f, a.getDuration());
        return MessageBuilder.createImageMessage(to, SessionTypeEnum.P2P, f, f.getName());
    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return energy;
    }

    @Override
    public void onInputPanelExpand() {
        // Keeps the newest message in view when the panel grows.
        messageList.setSelection(messageAdapter.getCount() - 1);
    }

    /** Gifts are paid: the server takes the coins and answers the new balance, or -5 when short. */
    @Override
    public void sendGiftMessage(final String giftId, final int num, int coin, final String name, boolean fromBackpack) {
        RequestParams params = new RequestParams(ImageLoader.getBaseParams());
        params.put("tuid", container.account);
        params.put("giftid", giftId);
        params.put("num", String.valueOf(num));
        params.put("backpack", fromBackpack ? "1" : "0");
        HttpRestClient.postSilently(ApiUrls.getUrl("/gift/send"), params, new CallbackResponseHandler(GiftSendResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                GiftSendResponse r = (GiftSendResponse) response;
                // Result 1 means the coins were taken and the gift was sent.
                if (r.getResult() == 1) {
                    // Applies the new balance only when the rights are loaded and the reply
                    // carries a balance.
                    if (energy != null && r.data != null && r.data._mycoin > -1) energy.setCoin(r.data._mycoin);
                    // Lists the gift by name and count, e.g. name Rose and num 3 give a line
                    // ending in Rose x3.
                    messageAdapter.add("[礼物] " + name + " x" + num);
                    inputPanel.refreshCoinText();
                } else if (r.getResult() == -5) {
                    // Opens the recharge dialog for this partner with the scene "1v1".
                    startActivity(CPFXRechargeDialogActivity.createIntent(P2PMessageActivity.this, "1v1", container.account));
                } else {
                    // Any other result shows the server's message.
                    ToastUtils.show(r.getMsg());
                }
            }
        });
    }

    @Override
    public void startAudioVideoCall(AVChatType type) {
        // This path records no tracking event.
        startAudioVideoCall(type, null);
    }

    /** Calls run in the React Native call page. */
    @Override
    public void startAudioVideoCall(AVChatType type, Map<String, Object> statParams) {
        // A tracking event is sent only when statistics parameters are given.
        if (statParams != null) TrackManager.getInstance().track("StartAVChat", new JSONObject(statParams));
        Intent intent = new Intent(this, RNActivity.class);
        intent.putExtra("component", "AVChat");
        intent.putExtra("uid", container.account);
        // Every type other than VIDEO is passed as "audio".
        intent.putExtra("type", type == AVChatType.VIDEO ? "video" : "audio");
        startActivity(intent);
    }

    @Override
    public boolean isSendMany() {
        return sendManyAccounts != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the panel, which routes it to the action that asked for it.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open panel and only leaves the screen when none was showing.
        if (inputPanel.hidePanelsIfShowing(true)) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A voice recording still running is cancelled when the screen pauses.
        if (inputPanel.isRecording()) inputPanel.cancelRecording();
    }

    @Override
    protected void onDestroy() {
        // The panel is released before the activity's own teardown.
        inputPanel.onDestroyPanel();
        super.onDestroy();
    }
}
