/*
 * Drives the bottom input area of a one-to-one chat screen. It covers text entry with the BQMM
 * emoji keyboard, hold-to-record voice messages, an emoticon picker, a gift tray, a grid of extra
 * actions, topic suggestions and a truth-or-dare request. Most panel openers follow one pattern:
 * hide the soft keyboard, wait 300 ms if the keyboard was wanted, then hide the other panels, show
 * one, and call container.proxy.get().onInputPanelExpand(). The keyboardWanted, touching,
 * recordReady and cancelSend flags are shared by these paths and by the AudioRecorder callbacks
 * this class receives. Actions are indexed in actionMap, and onActivityResult uses that index to
 * route results back to them.
 */
package com.brabera.chat.biz.inputpanel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.commonLib.ContextApplication;
import com.commonLib.util.toast.ToastUtils;
import com.hainan.liaodekaidef.R;
import com.loopj.android.http.RequestParams;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brabera.chat.base.ui.activity.BaseActivity;
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity;
import com.brabera.chat.base.ui.view.dialog.CommonDialog;
import com.brabera.chat.base.ui.view.dialog.ConfirmDialog;
import com.brabera.chat.base.ui.view.dialog.LoadingDialog;
import com.brabera.chat.base.ui.view.loading.LoadingDialogHelper;
import com.brabera.chat.bean.GiftModel;
import com.brabera.chat.biz.RecordProgressBar;
import com.brabera.chat.biz.anim.notice.RichMessage;
import com.brabera.chat.biz.anim.notice.RichMessageFormatter;
import com.brabera.chat.biz.inputpanel.action.AVChatAction;
import com.brabera.chat.biz.inputpanel.action.BaseAction;
import com.brabera.chat.biz.inputpanel.action.LoveHelpTicketAction;
import com.brabera.chat.biz.inputpanel.dialog.ApplyTipsDialog;
import com.brabera.chat.biz.inputpanel.dialog.SexLabelDialog;
import com.brabera.chat.biz.permission.PermissionCallback2;
import com.brabera.chat.biz.gift.GiftTipsView;
import com.brabera.chat.biz.gift.cache.GiftCache;
import com.brabera.chat.biz.gift.cache.IMGiftBean;
import com.brabera.chat.biz.gift.panel.BackpackGetResponse;
import com.brabera.chat.biz.gift.panel.GiftGridAdapter;
import com.brabera.chat.biz.gift.panel.GiftNumPopup;
import com.brabera.chat.biz.gift.panel.GiftPanel;
import com.brabera.chat.biz.gift.panel.GiftSelectNumItemLayout;
import com.brabera.chat.biz.input.bqmm.BqmmEmojiHelper;
import com.brabera.chat.biz.input.emoticons.EmoticonsMenuView;
import com.brabera.chat.biz.input.emoticons.data.EmoticonEntity;
import com.brabera.chat.biz.input.emoticons.emoji.EmoticonClickListener;
import com.brabera.chat.biz.input.emoticons.emoji.EmojiItem;
import com.brabera.chat.biz.input.tips.InputTipsPresenter;
import com.brabera.chat.biz.input.tips.InputTipsView;
import com.brabera.chat.biz.input.topic.InputTopicBarView;
import com.brabera.chat.biz.input.topic.InputTopicListView;
import com.brabera.chat.biz.input.topic.OnFillContentListener;
import com.brabera.chat.biz.input.topic.TopicPresenter;
import com.brabera.chat.biz.p2p.av.AvChatCache;
import com.brabera.chat.biz.p2p.SessionCallback;
import com.brabera.chat.biz.p2p.lovehelp.LoveHelpTicketStore;
import com.brabera.chat.biz.p2p.message.TruthAskResponse;
import com.brabera.chat.biz.permission.PermissionHelper;
import com.brabera.chat.biz.account.UserIdUtils;
import com.brabera.chat.biz.ksyfloat.FloatingWindowManager;
import com.brabera.chat.biz.nim.notification.NotificationSender;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.login.flow.LoginManager;
import com.brabera.chat.my.activity.CPFXRechargeActivity;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.utils.OnSingleClickListener;
import com.brabera.chat.utils.TrackManager;
import com.brabera.chat.utils.ImageLoader;
import com.brabera.chat.utils.TipsUtils;
import com.brabera.chat.utils.text.TextFilter;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IAudioRecordCallback so that the AudioRecorder built in initAudioRecorder reports
 * into onRecordStart, onRecordSuccess and onRecordReachedMaxTime here. All view lookups happen
 * once in bindViews, and later methods only toggle visibility.
 */
public class InputPanel implements IAudioRecordCallback
{
    /**
     * Current session holder supplying account, sessionType, activity and proxy; updateSession
     * replaces it, so every method reads it fresh rather than caching its parts.
     */
    protected Container container;
    protected View rootView;
    private List<BaseAction> actions;
    protected Handler handler;
    private Context context;
    protected LinearLayout messageBottomLayout;
    protected FrameLayout emoticonPickerLayout;
    protected RelativeLayout giftBottomLayout;
    protected LinearLayout moreBottomLayout;
    private View bottomDivider;
    private GiftTipsView giftTipsView;
    protected View textMessageLayout;
    protected BQMMEditView editText;
    protected BQMMSendButton sendButton;
    protected ImageView expressionButton;
    private ImageView videoButton;
    private View videoTip;
    private ViewStub videoTipStub;
    protected ImageView giftButton;
    protected ImageView voiceButton;
    private ImageView recordAnimView;

    /**
     * Written only by sendTextMessage; it holds the last text message handed to the proxy.
     */
    private IMMessage pendingMessage;

    protected View actionsLayout;
    protected EmoticonsMenuView emoticonsMenu;

    private ImageView moreButton;
    private View moreRedDot;
    private InputTipsView inputTipsView;
    private InputTipsPresenter inputTipsPresenter;
    private View topicButton;

    private InputTopicBarView topicBarView;
    private InputTopicListView topicListView;
    private TopicPresenter topicPresenter;

    private BQMM bqmm;
    protected LinearLayout voiceBottomLayout;

    protected Chronometer recordTimer;
    protected RecordProgressBar recordProgressBar;
    protected TextView voiceButtonText;
    private TextView timerTip;
    private LinearLayout timerTipContainer;

    /**
     * Created lazily by initAudioRecorder on the first press of the record button, so it is null
     * until then and the other methods check for that.
     */
    protected AudioRecorder audioRecorder;

    // state
    private boolean cancelSend = false;
    /**
     * Set by the recorder's onRecordStart callback and cleared in finishVoiceRecord; until it is
     * true, finger moves do not change the cancel UI.
     */
    private boolean recordReady = false;
    /**
     * True while a finger is on the record button; onRecordStart changes the button only if the
     * finger is still down when recording actually begins.
     */
    private boolean touching = false;

    /**
     * Also decides the delay panel openers use: when true they wait 300 ms after hiding the
     * keyboard, so the IME is gone before a panel appears. hideKeyboard clears it and
     * focusAndShowKeyboard sets it.
     */
    private boolean keyboardWanted = true; // 输入状态标识

    /**
     * Reset to false whenever the actions layout is freshly inflated, so that ensureActionsBound
     * binds the new views once.
     */
    private boolean actionsInflated = false; // 功能区按钮是否已填充

    private boolean avChatActionsAdded = false; // 是否已加入视频/音频按钮
    private boolean loveTicketAdded = false; // 是否已加入助力券按钮
    private boolean giftPanelCreated = false; // 是否已实例化礼物托盘
    private SessionCallback sessionCallback;
    /**
     * Maps each request-code index to its action. The constructor and updateSession fill it in
     * list order, and onActivityResult looks actions up by the index decoded from the request
     * code.
     */
    private Map<Integer, BaseAction> actionMap = new HashMap<>();
    /**
     * Time of the last typing notification, used to throttle them to one per 3000 ms.
     */
    private long lastNotifyTime = 0;
    private TextView giftTipText;
    private TextView giftCoinText;
    private TextView rechargeButton;
    private TextView giftNumText;
    private ViewGroup coinNumContainer;
    private GiftNumPopup giftNumPopup;
    /**
     * Gift count sent with each gift click; starts at 1 and changes only through the number popup
     * via setGiftNum.
     */
    private int giftNum = 1;

    private long lastMixedSendTime = 0; // 上一次图文混排发送时间
    private GiftPanel giftPanel;

    /**
     * Steps run in a fixed order: bindViews must find the views before setupClickListeners,
     * setupEditText and setupVoiceTouch attach to them. The field initializers (clickListener and
     * the runnables) have already run before this body, so bindViews can use clickListener.
     * refreshSendButton sets the initial enabled state from the empty text.
     */
    public InputPanel(Container container, View rootView, List<BaseAction> actions, Context context)
    {
        this.context = context;
        this.container = container;
        this.rootView = rootView;
        this.actions = actions;
        handler = new Handler();
        bindViews();
        setupClickListeners();
        setupEditText();
        setupVoiceTouch();
        refreshSendButton();

        // Each action's index equals its position and its actionMap key; for three actions that
        // gives 0, 1 and 2.
        for (int i = 0; i < this.actions.size(); i++)
        {
            BaseAction action = this.actions.get(i);
            int requestCode = actionMap.size();
            actionMap.put(requestCode, action);
            action.setIndex(requestCode);
            action.setContainer(container);
        }
    }

    /**
     * Positive-button handler of the max-time dialog: passes true and the limit reported by
     * onRecordReachedMaxTime to handleEndRecord, then closes the dialog. The negative button only
     * cancels the dialog.
     */
    private void onRecordTimeoutConfirm(int audioTime, CommonDialog dialog, View view)
    {
        if (audioRecorder != null)
        {
            audioRecorder.handleEndRecord(true, audioTime);
        }
        dialog.cancel();
    }

    /**
     * Uses the current container, so the message targets whichever session updateSession last set.
     */
    protected IMMessage createTextMessage(String text)
    {
        return MessageBuilder.createTextMessage(container.account, container.sessionType, text);
    }

    /**
     * Although reached from the topic button, this ends by opening the voice layout after a
     * permission request. If any of the four permissions is missing and the login manager asks for
     * a tip, a ConfirmDialog is shown first and its confirm continues the request; in every other
     * case the request starts directly.
     */
    public void onTopicButtonClick()
    {
        if (!PermissionHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA))
        {
            if (LoginManager.getInstance().shouldShowPermissionTip())
            {
                new ConfirmDialog(context, ConfirmDialog.PERMISSION_TITLE, ConfirmDialog.PERMISSION_CONTENT, "确定", true, () -> onPermissionTipConfirmed()).show();
            } else
            {
                requestPermissionsThenShowVoiceLayout();
            }

        } else {
            requestPermissionsThenShowVoiceLayout();
        }
    }

    private void onPermissionTipConfirmed() {
        requestPermissionsThenShowVoiceLayout();
    }

    /**
     * Posts the peer account as tuid, added to the base parameters from
     * ImageLoader.getBaseParams(), while a loading dialog is shown. Both callbacks dismiss that
     * dialog and clear truthAskInProgress, so a new request can be made once this one ends either
     * way.
     */
    private void sendTruthAskRequest()
    {
        final LoadingDialog dialog = LoadingDialogHelper.show(context, "正在发送中", false);
        Map params = ImageLoader.getBaseParams();
        params.put("tuid", container.account);
        HttpRestClient.post(dialog, ApiUrls.getUrl("/social/trueordare/ask"), new RequestParams(params), new CallbackResponseHandler(TruthAskResponse.class)
        {
            @Override
            public void onFailure(Throwable e)
            {
                LoadingDialogHelper.dismiss(dialog);
                ToastUtils.show(context.getString(R.string.fail_to_net));

                truthAskInProgress = false;
            }

            @Override
            public void onSuccess(HttpBaseResponse responseObject)
            {
                LoadingDialogHelper.dismiss(dialog);
                TruthAskResponse response = (TruthAskResponse) responseObject;
                if (response.getData() != null)
                {
                    // The coin field updates the cached balance whenever it is 0 or more; -1 or
                    // lower leaves the cached value untouched.
                    int coin = response.getData().get_mycoin();
                    if (coin > -1)
                    {
                        container.proxy.get().getIMEnergyQMDBean().setCoin(coin);
                    }
                }
                // Result codes are handled in order: -10001 may show the tips dialog, -5 opens the
                // recharge screen, and 1 and 24 pass silently.
                if (responseObject.getResult() == -10001)
                {
                    // This result shows the tips dialog only when the data asks for it. The dialog
                    // is built from the first such response of a session and then reused, so later
                    // tips content is not applied.
                    if (response.getData() != null && response.getData().getShow_apply_tips() == 1)
                    {
                        if (tipsDialog == null)
                        {
                            tipsDialog = new ApplyTipsDialog(container, context, container.account, response.getData().getTips_content());
                            tipsDialog.setCancelable(false);
                            tipsDialog.setCanceledOnTouchOutside(false);
                        }
                        tipsDialog.show();
                    }
                } else if (responseObject.getResult() == -5)
                {
                    // 余额不足
                    showRechargeDialog();
                } else if (responseObject.getResult() != 1 && responseObject.getResult() != 24)
                {
                    // Every other result code shows the server's message as a toast.
                    ToastUtils.show(responseObject.getMsg());
                }

                truthAskInProgress = false;
            }
        });
    }

    /**
     * Guards requestTruthAsk against a second request while one is pending; see the comment in
     * requestTruthAsk for when it is cleared.
     */
    private boolean truthAskInProgress = false;

    /**
     * Shared end of a press for both send and cancel. It resets the button label and icon, stops
     * and hides the timer, and rebases it to now. It then clears the keep-screen-on flag set by
     * startVoiceRecord and passes the cancel decision to the recorder.
     */
    private void finishVoiceRecord(boolean cancel)
    {
        recordReady = false;
        voiceButtonText.setText("按住说话");
        voiceButton.setImageResource(R.drawable.im_voice_bottom_btn);
        recordTimer.stop();
        recordTimer.setVisibility(View.INVISIBLE);
        recordTimer.setBase(SystemClock.elapsedRealtime());
        // setFlags with value 0 under the FLAG_KEEP_SCREEN_ON mask clears only that bit and leaves
        // other window flags as they are.
        container.activity.get().getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (audioRecorder != null)
        {
            audioRecorder.completeRecord(cancel);
        }
        hideRecordingPanel();
    }

    private void showErrorDialog(String errorMsg)
    {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(errorMsg);
        dialog.setPositiveButton("确定", v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Sets FLAG_KEEP_SCREEN_ON (same value and mask) so the display stays on while the button is
     * held. cancelSend is reset so each new press starts in send mode.
     */
    private void startVoiceRecord()
    {
        container.activity.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (audioRecorder != null)
        {
            audioRecorder.startRecord();
        }
        cancelSend = false;
    }

    /**
     * Sends the raw edit text, not the filtered form used to enable the button. The button state
     * is refreshed only when the proxy reports the send was accepted.
     */
    private void sendTextMessage()
    {
        pendingMessage = createTextMessage(editText.getText().toString());
        if (container.proxy.get().sendMessage(pendingMessage, null))
        {
            refreshSendButton();
        }
    }

    private void destroyBqmm()
    {
        if (bqmm != null)
        {
            bqmm.destroy();
        }
    }

    private void refreshSendButton()
    {
        updateSendButtonEnabled(editText);
    }

    /**
     * The button is enabled only when TextFilter.filter leaves a non-empty string, so text that
     * the filter reduces to nothing keeps it disabled.
     */
    private void updateSendButtonEnabled(EditText editText)
    {
        if (!TextUtils.isEmpty(TextFilter.filter(editText.getText().toString())))
        {
            sendButton.setEnabled(true);
        } else
        {
            sendButton.setEnabled(false);
        }
    }

    /**
     * No notice is sent for system accounts, team sessions or chat rooms. Otherwise at most one is
     * sent per 3000 ms: keystrokes at 0 ms and 3500 ms send, one at 2000 ms is skipped. The notice
     * is built with push and unread counting disabled, so it neither alerts the peer nor raises a
     * badge.
     */
    private void sendTypingNotification()
    {
        if (UserIdUtils.isSystemAccount(container.account))
        {
            return;
        }
        if (container.sessionType == SessionTypeEnum.Team || container.sessionType == SessionTypeEnum.ChatRoom)
            return;

        boolean needNotify = System.currentTimeMillis() - lastNotifyTime > 3000L;

        if (needNotify)
        {
            lastNotifyTime = System.currentTimeMillis();
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(container.account);
            notification.setSessionType(container.sessionType);
            CustomNotificationConfig config = new CustomNotificationConfig();
            config.enablePush = false;
            config.enableUnreadCount = false;
            notification.setConfig(config);

            JSONObject content = new JSONObject();
            content.put("id", "1");
            notification.setContent(content.toString());
            NotificationSender.send(notification);
        }
    }

    /**
     * Wires the BQMM singleton to this panel's edit view, send button and a new keyboard, with
     * unicode emoji drawables supplied by BqmmEmojiHelper. The added text watcher refreshes the
     * send button and the typing notice after every edit. Outgoing content comes through the
     * mixed-message listener below.
     */
    private void initBqmm()
    {
        bqmm = BQMM.getInstance();
        bqmm.setEditView(editText);
        bqmm.setKeyboard(new BQMMKeyboard(context.getApplicationContext()));
        bqmm.setSendButton(sendButton);

        BqmmEmojiHelper.init(context);
        bqmm.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider()
        {
            @Override
            public Drawable getDrawableFromCodePoint(int codePoint)
            {
                return BqmmEmojiHelper.UnicodeEmoji.getDrawable(codePoint);
            }
        });
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateSendButtonEnabled(editText);
                sendTypingNotification();
            }
        });
        bqmm.setIsManualClearBQMMEditView(true);
        bqmm.load();

        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener()
        {
            @Override
            public void onSendFace(Emoji emoji)
            {
            }

            // Builds one custom mixed-face message from the BQMM message list. If it cannot be
            // built, the input is cleared and nothing is sent.
            @Override
            public void onSendMixedMessage(List<Object> messageList, boolean onlyEmoji)
            {
                IMMessage message = MessageContentHelper.createCustomBQMixedFaceMessage(container.account, container.sessionType, messageList);
                long time = System.currentTimeMillis();
                // At most one send per 1000 ms: last send at 10000 ms, a tap at 10600 is dropped
                // and one at 11200 goes out. A negative difference, when the clock has moved
                // backwards, also lets the send through so sending is not blocked.
                if (time - lastMixedSendTime > 1000L || time - lastMixedSendTime < 0)
                { // 限制发送频率
                    lastMixedSendTime = time;
                    if (message != null)
                    {
                        if (container.proxy.get().sendMessage(message, null))
                        {
                            refreshSendButton();
                        }
                    } else
                    {
                        clearInput();
                    }
                }
            }
        });
    }

    /**
     * The actions layout is inflated into moreBottomLayout only once, while actionsLayout is still
     * null. actionsInflated is then reset so that ensureActionsBound binds the fresh views.
     */
    private void ensureActionsInflated()
    {
        if (actionsLayout == null)
        {
            View.inflate(container.activity.get(), R.layout.nim_message_activity_actions_layout, moreBottomLayout);
            actionsLayout = rootView.findViewById(R.id.actionsLayout);
            actionsInflated = false;
        }
        ensureActionsBound();
    }

    /**
     * Concatenating with "" passes a String; TextView.setText(int) would treat the number as a
     * resource id.
     */
    private void setGiftNum(int giftNum)
    {
        this.giftNum = giftNum;
        giftNumText.setText("" + this.giftNum);
    }

    /**
     * Builds the tray on first use and refreshes it on every open.
     */
    private void ensureGiftPanel()
    {
        if (!giftPanelCreated)
        {
            initGiftPanel();
        }
        if (giftPanel != null)
        {
            giftPanel.refresh();
        }
    }

    /**
     * Ignored until the recorder has reported start. The UI is redrawn only when the finger
     * crosses between the send and cancel zones, not on every move event.
     */
    private void updateRecordingCancel(boolean cancelGesture)
    {
        if (!recordReady)
        {
            return;
        }

        if (cancelSend == cancelGesture)
        {
            return;
        }

        cancelSend = cancelGesture;
        updateRecordingUi(cancelGesture);
    }

    /**
     * Opens the actions grid using the shared panel pattern. Inflating and binding happen inside
     * the delayed task, so the grid is built only when first needed.
     */
    private void showMorePanel()
    {
        // 300 ms when the keyboard was up, to let it close first; 0 otherwise.
        final int DELAY = keyboardWanted ? 300 : 0;
        hideKeyboard();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ensureActionsInflated();
                hideEmoticonPanel();
                hideGiftPanel();
                hideTopicList();
                hideVoiceLayout();
                // Posted rather than run directly, so hideActionsPanel's removeCallbacks can still
                // cancel it if another panel opens first.
                handler.postDelayed(showActionsRunnable, 0L);
                container.proxy.get().onInputPanelExpand();
                // Index 5 matches neither 1 nor 3, so all icons revert to default, the divider
                // shows and gift tips hide.
                updatePanelIcons(5);
                moreBottomLayout.setVisibility(View.VISIBLE);
            }
        }, DELAY);
    }

    /**
     * All four buttons share clickListener, which dispatches on view identity.
     */
    private void setupClickListeners()
    {
        expressionButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        giftButton.setOnClickListener(clickListener);
        moreButtonFrame.setOnClickListener(clickListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupEditText()
    {
        // Multi-line text input while still using the text keyboard class.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        editText.setOnTouchListener((view, motionEvent) -> onEditTouch(view, motionEvent));

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                updateSendButtonEnabled(editText);
            }
        });
    }

    /**
     * A press on the edit box switches the panel to text mode with the keyboard. Returning false
     * lets the EditText still handle the touch itself, for example placing the caret.
     */
    private boolean onEditTouch(View view, MotionEvent motionEvent)
    {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            showInputEditor(true);
        }

        return false;
    }

    /**
     * Adds the ticket action only when the bean carries a ticket with status 1 or 2. Availability
     * is read once from the store at this moment, and a null value counts as unavailable. The new
     * action is appended, given actionMap's current size as its index, and rebound if the grid
     * already exists.
     */
    private void addLoveHelpAction(final EnergyQMDBean bean)
    {
        if (bean.btn_love_help_ticket != null)
        {
            if (bean.btn_love_help_ticket.status == 1 || bean.btn_love_help_ticket.status == 2)
            {
                LoveHelpTicketStore ticketStore = LoveHelpTicketStore.INSTANCE;
                boolean isValid = ticketStore.getTicketAvailable().getValue() == Boolean.TRUE;
                LoveHelpTicketAction baseAction = new LoveHelpTicketAction(bean.btn_love_help_ticket, isValid);
                baseAction.setIndex(actionMap.size());
                baseAction.setContainer(container);
                actions.add(baseAction);
                // A panel already built is bound again, so the ticket shows at once.
                if (actionsInflated)
                {
                    ActionsPanel.bind(rootView, actions);
                }
                // When available, the red dot on the more button shows. The observer registered on
                // the activity's lifecycle hides it once the store reports FALSE; nothing here
                // shows it again.
                if (isValid)
                {
                    moreRedDot.setVisibility(View.VISIBLE);
                    // The observer is registered only when the host activity is a BaseActivity.
                    if (container.activity != null && container.activity.get() instanceof BaseActivity)
                    {
                        BaseActivity activity = (BaseActivity) container.activity.get();
                        if (activity != null)
                        {
                            ticketStore.getTicketAvailable().observe(activity, new Observer<Boolean>()
                            {
                                @Override
                                public void onChanged(Boolean isValid)
                                {
                                    if (isValid == Boolean.FALSE)
                                    {
                                        moreRedDot.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds audio and/or video call actions for flag values 1 or 2. Each is inserted at the front,
     * audio first and then video, so with both set the list starts [video, audio, ...]. Both
     * receive actionMap's current size as their index.
     */
    private void addAvChatActions(EnergyQMDBean bean)
    {
        if (bean.btn_audio == 1 || bean.btn_audio == 2)
        {
            BaseAction baseAction;
            baseAction = new AVChatAction(AVChatType.AUDIO);
            baseAction.setIndex(actionMap.size());
            baseAction.setContainer(container);
            actions.add(0, baseAction);
        }
        if (bean.btn_video == 1 || bean.btn_video == 2)
        {
            BaseAction baseAction;
            baseAction = new AVChatAction(AVChatType.VIDEO);
            baseAction.setIndex(actionMap.size());
            baseAction.setContainer(container);
            actions.add(0, baseAction);
        }

        if (actionsInflated)
        {
            ActionsPanel.bind(rootView, actions);
        }
    }

    /**
     * Reads the boolean "hide_audio_and_video_calls" from the "file_settings" preferences,
     * defaulting to false. The video bubble is hidden in either case.
     */
    private void refreshVideoButtonVisibility()
    {
        boolean hide = (Boolean) SharedPrefs.getInstance(ContextApplication.getContext(), "file_settings")
                .get("hide_audio_and_video_calls", Boolean.FALSE);
        if (videoTip != null)
        {
            videoTip.setVisibility(View.GONE);
        }
        if (hide)
        {
            videoButton.setVisibility(View.GONE);
        } else
        {
            videoButton.setVisibility(View.VISIBLE);
        }
    }

    private ApplyTipsDialog tipsDialog;

    /**
     * The video button shows for btn_video 1 or 2, and the bubble shows only when the button shows
     * and the bean asks for it. A ViewStub can be inflated only once, so the inflated bubble is
     * kept in videoTip and reused on later calls.
     */
    private void updateVideoButtonFromEnergy(EnergyQMDBean energy)
    {
        boolean show = false;
        if (energy.btn_video == 1 || energy.btn_video == 2)
        {
            show = true;
        }
        videoButton.setVisibility(show ? View.VISIBLE : View.GONE);
        boolean showTip = false;
        if (show && energy.is_show_video_bubble)
        {
            showTip = true;
        }
        if (showTip)
        {
            if (videoTip == null)
            {
                videoTip = videoTipStub.inflate();
            }
            videoTip.setVisibility(View.VISIBLE);
        } else
        {
            if (videoTip != null)
            {
                videoTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tips view is shown and its marquee started only when it has content; hiding always stops
     * the marquee.
     */
    private void updateGiftTips(boolean show)
    {
        if (show)
        {
            if (giftTipsView.hasContent())
            {
                giftTipsView.setVisibility(View.VISIBLE);
                giftTipsView.startMarquee();
            }
        } else
        {
            giftTipsView.setVisibility(View.GONE);
            giftTipsView.stopMarquee();
        }
    }

    protected View moreButtonFrame;

    /**
     * Runs first in the constructor. Each view is looked up once from rootView, listeners are
     * attached, and the emoticon, BQMM, tips and topic helpers are built. initBqmm is called only
     * after editText and sendButton are bound, because it hands both to the SDK.
     */
    private void bindViews()
    {
        expressionButton = rootView.findViewById(R.id.im_bottom_expression_btn);
        videoButton = rootView.findViewById(R.id.im_bottom_video_btn);
        videoTipStub = rootView.findViewById(R.id.input_video_tip);
        refreshVideoButtonVisibility();
        giftButton = rootView.findViewById(R.id.im_bottom_gift_btn);
        moreButtonFrame = rootView.findViewById(R.id.im_bottom_more_btn_frame);
        moreButton = rootView.findViewById(R.id.im_bottom_more_btn);
        moreRedDot = rootView.findViewById(R.id.im_bottom_more_btn_red);

        voiceBottomLayout = rootView.findViewById(R.id.im_voice_bottom_layout);
        voiceButton = rootView.findViewById(R.id.im_voice_bottom_big_btn);
        recordProgressBar = rootView.findViewById(R.id.im_voice_bottom_process);
        recordTimer = rootView.findViewById(R.id.record_voice_timer);
        voiceButtonText = rootView.findViewById(R.id.im_voice_bottom_text);

        // Rebasing to now makes the chronometer read zero before the first recording.
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.setTextColor(context.getResources().getColor(R.color.main_color));
        recordTimer.setFormat("%s");

        emoticonPickerLayout = rootView.findViewById(R.id.emoticon_picker_layout);
        giftBottomLayout = rootView.findViewById(R.id.im_gift_bottom_layout);
        moreBottomLayout = rootView.findViewById(R.id.im_more_bottom_layout);
        giftNumText = rootView.findViewById(R.id.im_gift_bottom_num);
        coinNumContainer = rootView.findViewById(R.id.coin_num_container);
        giftCoinText = rootView.findViewById(R.id.im_gift_bottom_coin);
        rechargeButton = rootView.findViewById(R.id.im_gift_bottom_recharge_btn);
        giftNumText.setOnClickListener(clickListener);
        coinNumContainer.setOnClickListener(clickListener);
        rechargeButton.setOnClickListener(clickListener);
        giftTipText = rootView.findViewById(R.id.input_gift_tip);

        giftTipsView = rootView.findViewById(R.id.im_gift_tips_layout);
        giftTipsView.setVisibility(View.GONE);

        messageBottomLayout = rootView.findViewById(R.id.messageActivityBottomLayout);
        textMessageLayout = rootView.findViewById(R.id.textMessageLayout);
        sendButton = rootView.findViewById(R.id.buttonSendMessage);
        editText = rootView.findViewById(R.id.editTextMessage);

        recordAnimView = rootView.findViewById(R.id.im_record_audio_anim_view);
        recordAnimView = rootView.findViewById(R.id.im_record_audio_anim_view);

        playAudioLayout = rootView.findViewById(R.id.layoutPlayAudio);

        timerTip = rootView.findViewById(R.id.timer_tip);
        timerTipContainer = rootView.findViewById(R.id.timer_tip_container);

        emoticonsMenu = rootView.findViewById(R.id.emoticon_picker_view);
        // A delete tap synthesizes a DEL key-down so the edit view removes the character before
        // the caret, as backspace would.
        emoticonsMenu.setEmoticonClickListener(new EmoticonClickListener()
        {
            @Override
            public void onEmoticonClick(Object data, int actionType, boolean isDel)
            {
                if (isDel)
                {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else
                {
                    if (null == data)
                    {
                        return;
                    }
                    // 类型2为图片表情，直接作为图片消息发送
                    if (actionType == 2)
                    {
                        if (data instanceof EmoticonEntity)
                        {
                            try
                            {
                                // The emoticon's iconUri is parsed as a file URI and sent straight
                                // away as an image message, leaving the edit text untouched. A
                                // malformed URI is logged and the tap is ignored.
                                File file = new File(new URI(((EmoticonEntity) data).iconUri));
                                IMMessage message = MessageBuilder.createImageMessage(container.account, container.sessionType, file, file.getName());
                                container.proxy.get().sendMessage(message, null);
                            } catch (URISyntaxException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    } else
                    {
                        // Text emoticons are inserted at the caret: EmojiItem contributes its text
                        // and EmoticonEntity its name. Any other type, or an empty value, is
                        // ignored.
                        String emojiText = null;

                        if (data instanceof EmojiItem)
                        {
                            emojiText = ((EmojiItem) data).text;
                        } else if (data instanceof EmoticonEntity)
                        {
                            emojiText = ((EmoticonEntity) data).name;
                        }

                        if (TextUtils.isEmpty(emojiText))
                        {
                            return;
                        }
                        editText.addEmoji(emojiText);
                    }
                }
            }
        });

        initBqmm();

        inputTipsView = rootView.findViewById(R.id.input_tips);
        inputTipsView.setVisibility(View.GONE);

        // Bound to the current peer account; updateSession retargets it.
        inputTipsPresenter = new InputTipsPresenter(container.account, inputTipsView);

        topicButton = rootView.findViewById(R.id.input_topic_btn);
        topicButton.setOnClickListener(clickListener);
        bottomDivider = rootView.findViewById(R.id.im_bottom_divider);

        // Both topic views fill the edit box with the chosen text, place the caret at its end, and
        // focus it.
        topicBarView = rootView.findViewById(R.id.input_topic_bar);
        topicBarView.getOnFillContentListeners().add(new OnFillContentListener()
        {
            @Override
            public void onFillContent(String content)
            {
                editText.setText(content);
                editText.setSelection(content.length());
                editText.requestFocus();
            }
        });
        topicListView = rootView.findViewById(R.id.input_topic_list);
        topicListView.setVisibility(View.GONE);
        topicListView.getOnFillContentListeners().add(new OnFillContentListener()
        {
            @Override
            public void onFillContent(String content)
            {
                editText.setText(content);
                editText.setSelection(content.length());
                editText.requestFocus();
            }
        });

        // Topic suggestions are created only when the activity is still available.
        Activity activity = container.activity.get();
        if (activity != null)
        {
            topicPresenter = new TopicPresenter(activity);
            topicPresenter.setTopicBarView(topicBarView);
            topicPresenter.setTopicListView(topicListView);
            topicPresenter.loadTopics();
            topicPresenter.loadTopics();
        }
    }

    /**
     * In the cancel state it shows the cancel tip, icon and red background. Otherwise it clears
     * both backgrounds (resource 0 means none) and shows the normal tip.
     */
    private void updateRecordingUi(boolean cancel)
    {
        if (cancel)
        {
            timerTip.setText(R.string.recording_cancel_tip);
            recordAnimView.setBackgroundResource(R.drawable.im_record_cancel);
            timerTipContainer.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);
        } else
        {
            timerTipContainer.setBackgroundResource(0);
            timerTip.setText(R.string.recording_cancel);
            recordAnimView.setBackgroundResource(0);
            stopRecordingAnimation();
        }
    }

    private void stopRecordingAnimation()
    {
    }

    /**
     * Compares raw screen coordinates with the view's position on screen. Left or right of the
     * view, or more than 40 px above its top, counts as cancel; below the view never does. For a
     * view spanning x 100 to 400 with its top at y 1000, a finger at (250, 950) cancels and one at
     * (250, 970) does not.
     */
    private static boolean isCancelGesture(View view, MotionEvent event)
    {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return event.getRawX() < loc[0] || event.getRawX() > loc[0] + view.getWidth()
                || event.getRawY() < loc[1] - 40;
    }

    @Override
    public void onRecordReady()
    {

    }

    /**
     * recordReady is set even if the finger has already lifted; the pressed icon and normal UI are
     * applied only while still touching.
     */
    @Override
    public void onRecordStart(File audioFile, RecordType recordType)
    {
        recordReady = true;

        if (!touching)
        {
            return;
        }
        voiceButton.setImageResource(R.drawable.im_voice_bottom_btn_pressed);
        updateRecordingUi(false);
        stopRecordingAnimation();
    }

    /**
     * Sends the recorded file as an audio message with its length; the file is also passed to the
     * proxy as the second argument.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType)
    {
        IMMessage message = MessageBuilder.createAudioMessage(container.account, container.sessionType, audioFile, audioLength);
        container.proxy.get().sendMessage(message, audioFile);
    }

    @Override
    public void onRecordFail()
    {
    }

    @Override
    public void onRecordCancel()
    {
    }

    /**
     * On reaching the limit, the user is asked whether to send. Confirming ends the recording
     * through onRecordTimeoutConfirm with the reported limit; declining only closes the dialog.
     */
    @Override
    public void onRecordReachedMaxTime(final int maxTime)
    {
        hideRecordingPanel();
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("录音达到最大时间，是否发送？");
        dialog.setNegativeButton(v -> dialog.cancel());
        dialog.setPositiveButton("确认", v -> onRecordTimeoutConfirm(maxTime, dialog, v));
        dialog.show();
    }

    private void hideRecordingPanel()
    {
    }

    /**
     * Resets all four icons to their defaults on every call. Callers pass 0 for none, 1 for
     * emoticons, 3 for gifts and 5 for the actions grid or voice. Index 1 or 3 hides the divider,
     * and only 3 shows gift tips.
     */
    private void updatePanelIcons(int selectedIndex)
    {
        expressionButton.setImageResource(R.drawable.im_expression_default);
        videoButton.setImageResource(R.drawable.input_video);
        giftButton.setImageResource(R.drawable.default_im_gift);
        moreButton.setImageResource(R.drawable.im_more_default);

        if (selectedIndex == 3 || selectedIndex == 1)
        {
            bottomDivider.setVisibility(View.INVISIBLE);
        } else
        {
            bottomDivider.setVisibility(View.VISIBLE);
        }
        updateGiftTips(selectedIndex == 3);
    }

/**
 * Only success is handled here: it applies the panel pattern with the voice layout as the visible
 * panel.
 */
private void requestPermissionsThenShowVoiceLayout()
{
    PermissionHelper.requestPermissions(new PermissionCallback2()
    {
        @Override
        public void onSuccess()
        {
            final int DELAY = keyboardWanted ? 300 : 0;
            hideKeyboard();
            handler.postDelayed(() -> {
                updatePanelIcons(5);
                hideEmoticonPanel();
                hideActionsPanel();
                showVoiceLayout();
                hideTopicList();
                hideGiftPanel();
                container.proxy.get().onInputPanelExpand();
            }, DELAY);
        }


    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
}

    private void showTextInput()
    {
        editText.setVisibility(View.VISIBLE);
    }

    private void showTopicListView()
    {
        topicListView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the gift tray with the shared delayed pattern. The balance text is set only when the
     * energy bean is loaded; otherwise a tip toast is shown. refreshCoinText needs the tray
     * visible, so it runs after showGiftBottom.
     */
    private void openGiftPanel()
    {

        // In group-send mode the gift panel is not opened (a toast explains why).
        if (rejectIfGroupSend()) {
            return;
        }
        final int DELAY = keyboardWanted ? 300 : 0;
        hideKeyboard();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ensureGiftPanel();
                hideEmoticonPanel();
                hideActionsPanel();
                hideVoiceLayout();
                hideTopicList();
                showGiftBottom();
                updatePanelIcons(3);
                container.proxy.get().onInputPanelExpand();
                if (container.proxy.get().getIMEnergyQMDBean() == null)
                {
                    ToastUtils.show(TipsUtils.getTip(4));
                } else
                {
                    refreshCoinText();
                }
            }
        }, DELAY);
    }

    /**
     * Removes any queued showEmoticonRunnable, so a pending show cannot reopen the picker after it
     * is hidden.
     */
    private void hideEmoticonPanel()
    {
        handler.removeCallbacks(showEmoticonRunnable);
        if (emoticonsMenu != null)
        {
            emoticonsMenu.setVisibility(View.GONE);
            emoticonPickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Likewise cancels a queued showActionsRunnable. The guard covers the grid not yet being
     * inflated, in which case there is nothing to hide.
     */
    private void hideActionsPanel()
    {
        handler.removeCallbacks(showActionsRunnable);
        if (actionsLayout != null)
        {
            actionsLayout.setVisibility(View.GONE);
            moreBottomLayout.setVisibility(View.GONE);
        }
    }

    private void hideTopicList()
    {
        topicListView.setVisibility(View.GONE);
    }

    private void hideVoiceLayout()
    {
        voiceBottomLayout.setVisibility(View.GONE);
    }

    private void showVoiceLayout()
    {
        voiceBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Built once on first use and reused for every later post.
     */
    private Runnable hidePanelsRunnable;

    /**
     * Hides the keyboard and every panel, then resets the icons. An immediate call posts with no
     * delay; otherwise it waits ViewConfiguration's double-tap timeout.
     */
    private void scheduleHidePanels(boolean immediate)
    {
        if (hidePanelsRunnable == null)
        {
            hidePanelsRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    hideKeyboard();
                    hideActionsPanel();
                    hideEmoticonPanel();
                    updatePanelIcons(0);
                    hideVoiceLayout();
                    hideTopicList();
                    hideGiftPanel();
                }
            };
        }
        long delay = immediate ? 0 : ViewConfiguration.getDoubleTapTimeout();
        handler.postDelayed(hidePanelsRunnable, delay);
    }

    private void showGiftBottom()
    {
        giftBottomLayout.setVisibility(View.VISIBLE);
    }

    public void clearInput()
    {
        editText.setText("");
    }

    /**
     * Records a tracking event, then opens the recharge dialog screen with the "1v1" source and
     * the peer account.
     */
    private void showRechargeDialog()
    {
        TrackManager.getInstance().onEvent("1v1", "send_msg_coin_shortage");
        Intent intent = CPFXRechargeDialogActivity.createIntent(context, "1v1", container.account);
        context.startActivity(intent);
    }

    /**
     * The caret moves to the end only when the keyboard was not already wanted, that is when
     * returning from another panel. Setting keyboardWanted makes the next panel switch wait 300 ms
     * for the IME to close.
     */
    private void focusAndShowKeyboard(EditText editText)
    {
        editText.requestFocus();
        if (!keyboardWanted)
        {
            editText.setSelection(editText.getText().length());
            keyboardWanted = true;
        }
        InputMethodManager imm = (InputMethodManager) container.activity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        container.proxy.get().onInputPanelExpand();
    }

    /**
     * Binds the current action list into the grid at most once per inflation; later list changes
     * are rebound by addAvChatActions and addLoveHelpAction.
     */
    private void ensureActionsBound()
    {
        if (actionsInflated)
        {
            return;
        }
        ActionsPanel.bind(rootView, actions);
        actionsInflated = true;
    }

    /**
     * One recorder is created with AAC, a maximum of 2 * 60 = 120, and this class as callback,
     * then reused for all later recordings.
     */
    private void initAudioRecorder()
    {
        if (audioRecorder == null)
        {
            audioRecorder = new AudioRecorder(container.activity.get(), RecordType.AAC, 2 * 60, this);
        }
    }

    /**
     * Kept as fields so hideEmoticonPanel, hideActionsPanel and hideKeyboard can cancel them with
     * removeCallbacks.
     */
    private Runnable showEmoticonRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            emoticonsMenu.setVisibility(View.VISIBLE);
        }
    };

    private Runnable showActionsRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            actionsLayout.setVisibility(View.VISIBLE);
        }
    };

    private Runnable focusEditRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            focusAndShowKeyboard(editText);
        }
    };

    /**
     * Besides showing the picker, this keeps the text input visible and focused, because picked
     * emoji are inserted into the edit box.
     */
    private void showEmoticonPanel()
    {
        final int DELAY = keyboardWanted ? 300 : 0;
        hideKeyboard();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideActionsPanel();
                showTextInput();
                hideVoiceLayout();
                hideTopicList();
                hideGiftPanel();
                editText.requestFocus();
                updatePanelIcons(1);
                emoticonPickerLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(showEmoticonRunnable, 0);
                container.proxy.get().onInputPanelExpand();
            }
        }, DELAY);
    }

    /**
     * Also dismisses the gift-count popup, so it does not outlive the tray.
     */
    private void hideGiftPanel()
    {
        giftBottomLayout.setVisibility(View.GONE);
        if (giftNumPopup != null)
        {
            giftNumPopup.dismiss();
        }
    }

    /**
     * Clears keyboardWanted and cancels a pending focusEditRunnable, so a keyboard show scheduled
     * by showInputEditor cannot reopen the IME after this. The edit box then loses focus.
     */
    private void hideKeyboard()
    {
        keyboardWanted = false;
        handler.removeCallbacks(focusEditRunnable);
        InputMethodManager imm = (InputMethodManager) container.activity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Switches the panel to another chat without rebuilding views. actionMap is cleared and
     * refilled in list order, and each action gets its position as index and the new container.
     * For a list [video, audio, a, b] that gives indexes 0 to 3, matching the map keys.
     */
    public void updateSession(Container newContainer, SessionCallback callback)
    {
        container = newContainer;
        actionMap.clear();
        // The tips dialog is bound to the old chat; the next one is built for this session.
        tipsDialog = null;
        for (int position = 0; position < actions.size(); position++)
        {
            BaseAction action = actions.get(position);
            int requestCode = actionMap.size();
            actionMap.put(requestCode, action);
            action.setIndex(position);
            action.setContainer(newContainer);
        }

        setSessionCallback(callback);
        if (inputTipsPresenter != null)
        {
            inputTipsPresenter.updateAccount(newContainer.account);
        }
    }

    /**
     * Press-hold-release recording on the progress bar. DOWN starts the timer, marks the floating
     * window as recording, creates the recorder if needed and starts it. UP or CANCEL ends the
     * recording; the finger's final position decides send or cancel. MOVE updates the label and
     * icon for the current zone.
     */
    private void setupVoiceTouch()
    {
        recordProgressBar.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // During an audio or video call the touch is consumed and only a toast is shown,
                // so no recording starts.
                if (AvChatCache.getInstance().isAvChatting())
                {
                    ToastUtils.show("当前正在通话中");
                    return true;
                }

                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        recordTimer.setVisibility(View.VISIBLE);
                        recordTimer.setBase(SystemClock.elapsedRealtime());
                        recordTimer.start();
                        FloatingWindowManager.getInstance().setRecording(true);
                        initAudioRecorder();
                        startVoiceRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        FloatingWindowManager.getInstance().setRecording(false);
                        finishVoiceRecord(isCancelGesture(view, motionEvent));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touching = true;
                        boolean cancelGesture = isCancelGesture(view, motionEvent);
                        if (cancelGesture)
                        {
                            voiceButtonText.setText("取消发送");
                            voiceButton.setImageResource(R.drawable.im_voice_bottom_btn_cancel);
                            recordTimer.setTextColor(context.getResources().getColor(R.color.main_color));
                        } else
                        {
                            voiceButtonText.setText("放开发送 上滑取消");
                            voiceButton.setImageResource(R.drawable.im_voice_bottom_btn_pressed);
                            recordTimer.setTextColor(context.getResources().getColor(R.color.main_color));
                        }
                        updateRecordingCancel(cancelGesture);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    protected View playAudioLayout;
    /**
     * Gift-tab clicks send the gift with the current giftNum and false as the last argument.
     * Backpack clicks either start a video call and close the panels immediately (when isim is 1)
     * or send the item, with its id as a string and true as the last argument.
     */
    private GiftPanel.OnGiftItemClickListener giftClickListener = new GiftPanel.OnGiftItemClickListener()
    {
        @Override
        public void onGiftClick(AdapterView<?> parent, View view, int position)
        {
            IMGiftBean.IMGift gift = (IMGiftBean.IMGift) ((GiftGridAdapter) parent.getAdapter()).getItem(position);
            if (gift != null)
            {
                container.proxy.get().sendGiftMessage(gift.getGiftid(), giftNum, gift.getCoin(), gift.getName(), false);
            }
        }

        @Override
        public void onBackpackItemClick(AdapterView<?> parent, View view, int position)
        {
            BackpackGetResponse.BackpackGet gift = (BackpackGetResponse.BackpackGet) ((GiftGridAdapter) parent.getAdapter()).getItem(position);
            if (gift != null)
            {
                if (gift.getIsim() == 1)
                {
                    container.proxy.get().startAudioVideoCall(AVChatType.VIDEO);
                    hidePanelsIfShowing(true);
                } else
                {
                    container.proxy.get().sendGiftMessage(String.valueOf(gift.getId()), giftNum, gift.getCoin(), gift.getName(), true);
                }
            }
        }
    };
    /**
     * Click handler shared by the bottom buttons, the gift count, the balance and the recharge
     * button; it compares the clicked view against each field.
     */
    private View.OnClickListener clickListener = new OnSingleClickListener()
    {
        @Override
        public void onSingleClick(View view)
        {
            if (view == sendButton)
            {
                sendTextMessage();
            } else if (view == videoButton)
            {
                startVideoCall();
            } else if (view == topicButton)
            {
                onTopicButtonClick();
            } else if (view == moreButtonFrame)
            {
                onMoreButtonClick();
            } else if (view == expressionButton)
            {
                onEmoticonButtonClick();
            } else if (view == giftButton)
            {
                openGiftPanel();
            } else if (view == giftNumText || view == coinNumContainer)
            {
                // The count popup is created on first use with the current giftNum. A selection
                // updates both the popup and giftNum before closing it.
                if (giftNumPopup == null)
                {
                    giftNumPopup = new GiftNumPopup(context, new GiftNumPopup.OnNumSelectListener()
                    {
                        @Override
                        public void onNumSelected(int position, GiftSelectNumItemLayout selectedGiftNumLayout)
                        {
                            giftNumPopup.setSelectedNum(selectedGiftNumLayout.getGiftNum());
                            setGiftNum(selectedGiftNumLayout.getGiftNum());
                            giftNumPopup.dismiss();
                        }
                    }, giftNum);
                }

                giftNumPopup.showAt(view);
            } else if (view == rechargeButton)
            {
                Intent intent = CPFXRechargeActivity.createIntent(context, "1v1", container.account);
                context.startActivity(intent);
            }
        }

        // Starts a video call with tracking parameters labelled for the video call entry.
        private void startVideoCall()
        {
            Map<String, Object> statParams = TrackManager.create("视频通话");
            container.proxy.get().startAudioVideoCall(AVChatType.VIDEO, statParams);
        }
    };

    /**
     * Opens the grid only when it is absent or gone; tapping while it is shown does not close it.
     */
    private void onMoreButtonClick()
    {
        if (actionsLayout == null || actionsLayout.getVisibility() == View.GONE)
        {
            showMorePanel();
        }
    }

    private void onEmoticonButtonClick()
    {
        if (emoticonsMenu == null || emoticonsMenu.getVisibility() == View.GONE)
        {
            showEmoticonPanel();
        }
    }

    /**
     * Copies the cached gift list into a new list, which stays empty when the cache has none, and
     * initializes the tray once.
     */
    private void initGiftPanel()
    {
        if (giftPanelCreated)
        {
            return;
        }

        List<GiftModel> giftList = new ArrayList<>();
        if (GiftCache.getInstance().getGifts() != null)
        {
            giftList.addAll(GiftCache.getInstance().getGifts());
        }

        if (giftPanel == null)
        {
            giftPanel = new GiftPanel();
        }
        giftPanel.init(context, giftBottomLayout, giftList, giftClickListener);
        giftPanelCreated = true;
    }

    public void setSessionCallback(SessionCallback sessionCallback)
    {
        this.sessionCallback = sessionCallback;
    }

    public void setGiftTipContent(String tipContent)
    {
        giftTipsView.setOnlyContent(tipContent);
    }

    public boolean isRecording()
    {
        return audioRecorder != null && audioRecorder.isRecording();
    }

    /**
     * The return value counts only the emoticon picker and the actions grid as showing, and is
     * taken before hiding. A hide is scheduled on every call, even when nothing was visible.
     */
    public boolean hidePanelsIfShowing(boolean immediate)
    {
        boolean panelWasShowing = (emoticonsMenu != null && emoticonsMenu.getVisibility() == View.VISIBLE) || (actionsLayout != null && actionsLayout.getVisibility() == View.VISIBLE);
        scheduleHidePanels(immediate);
        return panelWasShowing;
    }

    /**
     * Ends a recording as cancelled, but only once a recorder has been created.
     */
    public void cancelRecording()
    {
        if (audioRecorder != null)
        {
            finishVoiceRecord(true);
        }
    }

    public void updateVideoButton()
    {
        EnergyQMDBean bean = container.proxy.get().getIMEnergyQMDBean();
        if (bean != null)
        {
            updateVideoButtonFromEnergy(bean);
        }
    }

    /**
     * Results other than RESULT_OK are dropped. Request codes carry the action's index plus one in
     * bits 8 to 15 and the action's own code in bits 0 to 7.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }

        // 高8位用于标识Action索引
        int index = (requestCode << 16) >> 24;
        if (index != 0)
        {
            // 复原 baseAction request code
            index -= 1;
            BaseAction action = actionMap.get(index);
            if (action == null)
            {
                LogUtil.d("InputPanel", "request code out of actions' range baseAction == null");
                return;
            }
            action.onActivityResult(requestCode & 0xFF, resultCode, data);
        }
    }

    /**
     * Releases the BQMM and both presenters. The presenters are nulled, so a second call skips
     * them.
     */
    public void onDestroyPanel()
    {
        destroyBqmm();
        if (inputTipsPresenter != null)
        {
            inputTipsPresenter.destroy();
            inputTipsPresenter = null;
        }

        if (topicPresenter != null)
        {
            topicPresenter.destroy();
            topicPresenter = null;
        }
    }

    /**
     * A null or empty hint is ignored, leaving the previous hint in place.
     */
    public void setHintText(String hintText)
    {
        if (TextUtils.isEmpty(hintText))
        {
            return;
        }
        editText.setHint(hintText);
    }

    /**
     * Switches to plain text mode by hiding every other panel and the count popup. With
     * showKeyboard, focus and the IME follow 300 ms later through focusEditRunnable, which
     * hideKeyboard can still cancel; otherwise the keyboard is hidden at once.
     */
    public void showInputEditor(boolean showKeyboard)
    {
        hideEmoticonPanel();
        hideActionsPanel();
        updatePanelIcons(0);
        editText.setVisibility(View.VISIBLE);
        voiceBottomLayout.setVisibility(View.GONE);
        giftBottomLayout.setVisibility(View.GONE);
        topicListView.setVisibility(View.GONE);
        if (giftNumPopup != null)
        {
            giftNumPopup.dismiss();
        }
        textMessageLayout.setVisibility(View.VISIBLE);
        if (showKeyboard)
        {
            handler.postDelayed(focusEditRunnable, 300L);
        } else
        {
            hideKeyboard();
        }
    }

    /**
     * Returns to the default state using the shared delay, which also shows the topic list.
     */
    public void openInputPanel()
    {
        final int DELAY = keyboardWanted ? 300 : 0;
        hideKeyboard();
        handler.postDelayed(() -> restoreDefaultState(), DELAY);
    }

    private void restoreDefaultState()
    {
        updatePanelIcons(0);

        hideEmoticonPanel();
        hideActionsPanel();
        hideVoiceLayout();
        showTopicListView();
        hideGiftPanel();

        container.proxy.get().onInputPanelExpand();
    }

    public void hideKeyboardNow()
    {
        hideKeyboard();
    }

    /**
     * Checks run in order before any request: a missing energy bean gives a tip toast, a
     * private-message tip gives an error dialog, and an unset sexLabel (0) opens the label dialog.
     * Only when all pass is the request sent.
     */
    public void requestTruthAsk()
    {
        // A tap while a request is pending does nothing. The flag is set before the checks. It is
        // cleared by the request callbacks or by each path that sends no request.
        if (truthAskInProgress)
        {
            return;
        }
        truthAskInProgress = true;
        if (container.proxy.get().getIMEnergyQMDBean() == null)
        {
            ToastUtils.show(TipsUtils.getTip(4));
            truthAskInProgress = false;
        } else
        {
            String privateMsg = container.proxy.get().getIMEnergyQMDBean().getPrivateMsg();
            String privateMsgTip = TipsUtils.getPrivateMsgTip(privateMsg);
            if (privateMsgTip != null)
            {
                showErrorDialog(privateMsgTip);
                truthAskInProgress = false;
            } else
            {
                if (container.proxy.get().getIMEnergyQMDBean().sexLabel == 0)
                {
                    Dialog dialog = new SexLabelDialog(context);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    truthAskInProgress = false;
                } else
                {
                    sendTruthAskRequest();
                }
            }
        }
    }

    /**
     * Does nothing until the gift tray has been created.
     */
    public void updateGiftPanelItem(int activityId, int coin)
    {
        if (giftPanel != null)
        {
            giftPanel.updateItem(activityId, coin);
        }
    }

    /**
     * Updates the balance only while the tray is visible and the bean is loaded; string
     * concatenation avoids setText(int) reading the number as a resource id.
     */
    public void refreshCoinText()
    {
        if (giftBottomLayout.getVisibility() == View.VISIBLE)
        {
            if (container.proxy.get().getIMEnergyQMDBean() != null)
            {
                giftCoinText.setText("" + container.proxy.get().getIMEnergyQMDBean().getCoin());
            }
        }
    }

    /**
     * A null or empty list hides the tip line; otherwise the formatted messages are shown.
     */
    public void showRichGiftTips(List<RichMessage> richMessages)
    {
        if (richMessages != null && richMessages.size() > 0)
        {
            giftTipText.setVisibility(View.VISIBLE);
            giftTipText.setText(RichMessageFormatter.format(container.activity.get(), richMessages));
        } else
        {
            giftTipText.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is set only once the bean is available, so a call made before the data arrives can
     * be repeated later.
     */
    public void addLoveTicketAction()
    {
        if (loveTicketAdded)
        {
            return;
        }
        EnergyQMDBean bean = container.proxy.get().getIMEnergyQMDBean();
        if (bean != null)
        {
            loveTicketAdded = true;
            addLoveHelpAction(bean);
        }
    }

    /**
     * Same once-only rule as addLoveTicketAction: nothing happens without the bean, and later
     * calls are ignored after a successful add.
     */
    public void addAvChatActionsOnce()
    {
        if (avChatActionsAdded)
        {
            return;
        }
        EnergyQMDBean bean = container.proxy.get().getIMEnergyQMDBean();
        if (bean != null)
        {
            avChatActionsAdded = true;
            addAvChatActions(bean);
        }
    }

    private boolean rejectIfGroupSend()
    {
        // 群发时不支持此功能
        if (container.proxy.get().isSendMany())
        {
            ToastUtils.show("不支持群发此项内容");
            return true;
        }
        return false;
    }
}
