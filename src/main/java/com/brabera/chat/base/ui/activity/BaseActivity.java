/*
 * Base activity for the app's screens. It sets the window look: status bar, unscaled fonts and a
 * 375 dp design width. It also draws event-driven overlays over whichever activity is in front.
 * onCreate subscribes to system notices, reward, real-person and user-info events and to the close
 * event; the dating subscriptions follow 800 ms after onResume. Dating invites appear as one of
 * two cards added to the content view, and static flags and data let restoreDatingCard redraw a
 * card in whichever activity resumes. Accepting posts an agree request, then starts a call screen
 * or closes the card, while posting CommonKeys.CLOSE_DATING_VIEW resets card state in every
 * subscribed instance.
 */
package com.brabera.chat.base.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.commonLib.ContextApplication;
import com.commonLib.util.toast.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hainan.liaodekaidef.R;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity;
import com.brabera.chat.base.ui.view.ManVideoDatingCardView;
import com.brabera.chat.base.ui.view.dialog.LoadingDialog;
import com.brabera.chat.base.ui.view.dialog.RewardDialog;
import com.brabera.chat.base.ui.view.dialog.ConfirmDialog;
import com.brabera.chat.base.ui.view.dialog.UserInfoDialog;
import com.brabera.chat.base.ui.view.dialog.SystemNoticeDialog;
import com.brabera.chat.base.ui.view.dialog.RealPersonVerifyDialog;
import com.brabera.chat.bean.CommonSystemNoticeData;
import com.brabera.chat.bean.TrtcCallInData;
import com.brabera.chat.bean.VideoDatingAgreeResponse;
import com.brabera.chat.bean.VideoVerifyRewardData;
import com.brabera.chat.bean.http.ImCheckResponse;
import com.brabera.chat.bean.http.MissionGetResponse;
import com.brabera.chat.bean.http.like.UserInfoResponse;
import com.brabera.chat.biz.permission.DefaultPermissionCallback;
import com.brabera.chat.biz.permission.PermissionHelper;
import com.brabera.chat.biz.permission.PermissionRequest;
import com.brabera.chat.biz.permission.PermissionCallback;
import com.brabera.chat.biz.permission.PermissionCallback2;
import com.brabera.chat.biz.dating.bean.VideoDatingData;
import com.brabera.chat.biz.dating.DatingBubbleUtils;
import com.brabera.chat.biz.live.CPFXRoomPlayerNewActivity;
import com.brabera.chat.biz.live.CPFXRoomStartLiveNewActivity;
import com.brabera.chat.biz.live.RoomManager;
import com.brabera.chat.biz.mission.CPFXMissionActivity;
import com.brabera.chat.biz.mission.MissionIncomingView;
import com.brabera.chat.biz.mission.MissionDialog;
import com.brabera.chat.biz.p2p.av.AVChatActivity;
import com.brabera.chat.biz.p2p.av.launcher.AVChatPageLauncher;
import com.brabera.chat.biz.p2p.av.widgets.AVChatHuatiFloatView;
import com.brabera.chat.biz.p2p.ChatNavigator;
import com.brabera.chat.biz.p2p.message.event.UserInfoEvent;
import com.brabera.chat.biz.p2p.message.event.RealPersonEvent;
import com.brabera.chat.biz.sweetcircle.CPFXSweetCircleCommentActivity;
import com.brabera.chat.biz.trtc.AVRTCCallActivity;
import com.brabera.chat.biz.trtc.TrtcManager;
import com.brabera.chat.biz.trtc.model.IncomingCallInfo;
import com.brabera.chat.biz.trtc.window.IncomingCallListener;
import com.brabera.chat.biz.trtc.window.IncomingCallWindow;
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.activity.incoming.GirlIncomingCallActivity;
import com.brabera.chat.biz.trtcdating.activity.incoming.ManIncomingCallActivity;
import com.brabera.chat.biz.trtcdating.activity.start.GirlTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.activity.start.GirlVideoDatingFromCardActivity;
import com.brabera.chat.biz.trtcdating.activity.start.ManTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.activity.start.ManVideoDatingFromCardActivity;
import com.brabera.chat.biz.trtcdating.activity.start.NewGirlTrtcVideoDatingActivity;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.net.BaseJsonResponseHandler;
import com.brabera.chat.common.utils.AppLogger;
import com.brabera.chat.AppManager;
import com.brabera.chat.config.AppConfig;
import com.brabera.chat.my.activity.CPFXRechargeActivity;
import com.brabera.chat.rn.ApiModule;
import com.brabera.chat.rn.CPFXHomeActivity;
import com.brabera.chat.rn.EventEmitterModule;
import com.brabera.chat.rn.HybridRouterModule;
import com.brabera.chat.utils.EventBus;
import com.brabera.chat.utils.CallStateManager;
import com.brabera.chat.utils.CommonKeys;
import com.brabera.chat.utils.TrackManager;
import com.brabera.chat.utils.ImageLoader;
import com.brabera.chat.utils.Scene;
import com.brabera.chat.biz.stat.DatingLogger;
import com.brabera.chat.biz.p2p.av.AvChatCache;
import com.brabera.chat.login.flow.LoginManager;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.core.api.ApiUrls;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so the AndroidAutoSize library scales layouts according to isBaseOnWidth
 * and getSizeInDp below.
 */
public class BaseActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * The one request whose system dialog is in flight, or null when none is. While it is set, new
     * requests go to pendingPermissionQueue instead of to the system.
     */
    private PermissionRequest pendingPermissionRequest;
    /**
     * Created on demand by loading(). dismissProgerssDialog sets it back to null, so the next
     * loading() builds a fresh dialog that has none of the dismiss listeners added before.
     */
    private LoadingDialog loadingDialog;

    // ── video dating UI fields ──
    public static volatile boolean isShowing601Card = false;
    /**
     * These flags are static, so every instance reads and writes the same card state.
     * isShowing601Card marks the old-style card and isShowing613Or1v1Card the new-style or popup
     * card; restoreDatingCard reads them on resume to redraw the card in the activity now in
     * front.
     */
    public static volatile boolean isShowing613Or1v1Card = false;
    /**
     * Set when a cancel (event 602) arrives; while it is true, closing a card logs no "deny".
     * Every reset path sets it back to false.
     */
    public static volatile boolean hasCanceled = false;
    /**
     * Holds the rt_id from the last successful agree response; both agree paths write it.
     */
    public static String manReceiveRtId = "";
    /**
     * Set after an agree response that has no usable call room data, and cleared when the cards
     * are reset; isShowingCard reports no card for the top activity while it is true.
     */
    public boolean connecting = false;
    /**
     * The data, type and mode of the card last shown, shared by all instances. clearDatingState
     * nulls the data, while resetDatingViews and dismissDatingViews leave it in place.
     */
    protected static VideoDatingData currentDatingData;
    protected static String currentDatingType = "";
    protected static int currentDatingMode = 0;
    /**
     * Mode 1 is a card raised by a dating event, mode 2 a popup tied to incomingCallWindow. The
     * close button and the bottom button act differently in each mode.
     */
    private static int TYPE_CARD = 1;
    private static int TYPE_POPUP = 2;

    /**
     * One incoming call window for the whole process. showInCommingCallWindow replaces it, and the
     * window's close listener sets it back to null.
     */
    private static IncomingCallWindow incomingCallWindow;

    /**
     * Old-style card and its child views below, inflated once by ensureVideoDatingView; they stay
     * null until this instance first shows that card.
     */
    public View videoDatingLayout;
    TextView statusTextView1;
    TextView statusTextView2;
    RelativeLayout parentLayout;
    ImageView actionButton;
    ImageView headImageView;
    View closeView;

    /**
     * New-style card, inflated once by ensureNewDatingView. The private views below are its
     * children and stay null until then.
     */
    public View newvideoDatingLayout;
    private View customerNotificationView;
    private ImageView avatarImageView;
    private ImageView certificationImageView;
    private TextView nameTextView;
    private TextView tagsTextView;
    private TextView titleTextView;
    private TextView priceTextView;
    private ImageView tagImageView;
    private ImageView closeImageView;
    private TextView bottomButtonTextView;
    private TextView buttonTipsTextView;

    /**
     * Topic view inside this activity, used when no AV chat data is cached; removeHuatiView sets
     * it back to null so the next call builds a new one.
     */
    private AVChatHuatiFloatView huatiFloatView;
    /**
     * Holds every subscription made through addDisposable; onDestroy clears it.
     */
    public CompositeDisposable mCompositeDisposable;
    private MissionDialog missionCloseDialog;
    private MissionIncomingView missionIncomingView;
    public boolean installManVideoDatingCardViewed = false;
    public AppLogger logger = AppLogger.getInstance();
    /**
     * Runs the timed card closes. onDestroy sets it to null, so code that posts to it checks for
     * null first; removeCallbacksAndMessages(null) drops every pending close at once.
     */
    protected Handler uiHandler = new Handler();
    /**
     * Limits the home activity to one pending timed close per card; every reset path sets it back
     * to false.
     */
    private boolean hasScheduledClose = false;
    /** The deferred dating subscription has a handler of its own, so clearing uiHandler keeps it. */
    private final Handler subscribeHandler = new Handler();
    /**
     * Kept in a field so the same runnable can be removed from subscribeHandler before it is
     * posted again.
     */
    private final Runnable subscribeRunnable = () -> subscribeDatingEvents();

    /**
     * Subclasses return false to block card restore on resume, the man card view and incoming call
     * windows while they are on top.
     */
    protected boolean isMissionAllowed() {
        return true;
    }

    /**
     * Only the home activity in card mode schedules a close, so the timer lives in an activity
     * that stays while others come and go. In any other activity, or in popup mode, the call does
     * nothing, and the first call wins until a reset clears hasScheduledClose.
     */
    protected void postCloseDatingView(final VideoDatingData videoDatingData, final boolean logTimeout) {
        if ((this instanceof CPFXHomeActivity) && currentDatingMode == TYPE_CARD) {
            if (hasScheduledClose) {
                return;
            }
            hasScheduledClose = true;
            // Drops any close already queued on uiHandler, including the 6-second close set after
            // an agree.
            uiHandler.removeCallbacksAndMessages(null);
            // The delay is the card's timeout in seconds; a timeout of 15 gives 15000 ms, and 0
            // closes on the next loop. Only closes scheduled with logTimeout true are logged as
            // "timeout".
            uiHandler.postDelayed(() -> {
                EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                if (logTimeout) {
                    DatingLogger.log("timeout", videoDatingData.getUid(), videoDatingData.getTimestamp());
                }
            }, videoDatingData.getTimeout() * 1000);
        }
    }

    /**
     * Plays the notice sound once and releases the player when playback ends, then vibrates for
     * 1000 ms. API 26 and up use a one-shot VibrationEffect at default strength; older versions
     * use the plain duration call.
     */
    private void playNotifySound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.chatup_notify);
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.release());
        mediaPlayer.start();

        // Vibrate
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(1000);
        }
    }

    /**
     * Same one-shot playback as playNotifySound, using the message sound and no vibration.
     */
    private void playMessageSound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.msg);
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.release());
        mediaPlayer.start();
    }

    /**
     * Decides whether this activity may show an incoming dating card. Every refusal after the null
     * check is logged as "busy", except the silent refusal of a non-home activity that is not on
     * top.
     */
    public boolean isReady(VideoDatingData videoDatingData) {
        try {
            if (videoDatingData == null) return false;
            // Only the home instance clears DatingLogger.source and logs "get". Every instance
            // receives the event, but the receipt is logged by the home instance alone.
            if (this instanceof CPFXHomeActivity) {
                DatingLogger.source = "";
                DatingLogger.log("get", videoDatingData.getUid(), videoDatingData.getTimestamp());
            }
            // With no top activity the invite is refused and logged as busy.
            AppCompatActivity topActivity = AppManager.getInstance().getTopActivity();
            if (topActivity == null) {
                DatingLogger.log("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }
            // A non-home instance that is not on top returns false without logging; the home
            // instance goes on to the checks below even when covered.
            if (topActivity != this && !(this instanceof CPFXHomeActivity)) {
                return false;
            }
            boolean isAvChatting = AvChatCache.getInstance().isAvChatting();
            // Busy when the top screen is not a BaseActivity, is a video dating call, a recharge
            // dialog or the live start screen, or when an AV chat is running.
            if (!(topActivity instanceof BaseActivity) || (topActivity instanceof BaseTrtcVideoDatingActivity) || isAvChatting || (topActivity instanceof CPFXRechargeDialogActivity) || (topActivity instanceof CPFXRoomStartLiveNewActivity)) {
                DatingLogger.log("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }
            // A card already visible in this instance, old or new, also makes it busy.
            if (videoDatingLayout != null && videoDatingLayout.getVisibility() == View.VISIBLE) {
                DatingLogger.log("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
                return false;
            }
            if (newvideoDatingLayout == null || newvideoDatingLayout.getVisibility() != View.VISIBLE) return true;
            DatingLogger.log("busy", videoDatingData.getUid(), videoDatingData.getTimestamp());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as ready, so the card is shown.
            return true;
        }
    }

    /**
     * Called from onResume to redraw a card that was showing in another activity; the static flags
     * and data carry it to the activity now in front. Popup mode skips the canShowDatingCard
     * check. When both flags are set, the new-style card wins. Each redraw schedules a timed close
     * from the card's own timeout.
     */
    private void restoreDatingCard() {
        try {
            if (currentDatingMode == TYPE_POPUP || canShowDatingCard(currentDatingData)) {
                if (isShowing613Or1v1Card && currentDatingData != null) {
                    postCloseDatingView(currentDatingData, true);
                    showNewDatingCard(currentDatingData, currentDatingType, currentDatingMode);
                    return;
                }
                if (isShowing601Card && currentDatingData != null) {
                    postCloseDatingView(currentDatingData, true);
                    showDatingCard(currentDatingData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for CLOSE_DATING_VIEW in every instance. It resets every static flag and the static
     * data, hides both cards, closes the loading dialog and drops every post on uiHandler, so one
     * post of the event clears the cards in all live activities.
     */
    private void clearDatingState(Object obj) throws Exception {
        try {
            hasScheduledClose = false;
            currentDatingData = null;
            isShowing613Or1v1Card = false;
            isShowing601Card = false;
            hasCanceled = false;
            connecting = false;
            if (newvideoDatingLayout != null) newvideoDatingLayout.setVisibility(View.GONE);
            if (videoDatingLayout != null) videoDatingLayout.setVisibility(View.GONE);
            dismissProgerssDialog();
            // uiHandler is null after onDestroy.
            if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * White bar with dark icons; setContentView(int) uses it when isTransparentStatusBar returns
     * false.
     */
    protected void applyDefaultStatusBar() {
        applyStatusBar(com.luck.picture.lib.R.color.white, true);
    }

    /**
     * color is a color resource id. fitsSystemWindows(true) pads the content below the bar, and
     * keyboard resizing follows keyboardEnable().
     */
    protected void applyStatusBar(int color, boolean fontDark) {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(color)
                .navigationBarColor(com.luck.picture.lib.R.color.white)
                .keyboardEnable(keyboardEnable())
                .statusBarDarkFont(fontDark, 0.2f)
                .init();
    }

    /**
     * For screens drawn under a transparent bar: ImmersionBar pads the view with this id by the
     * status bar height.
     */
    protected void applyTitleBar(int titleViewId) {
        ImmersionBar.with(this)
                .titleBar(titleViewId)
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(com.luck.picture.lib.R.color.white)
                .init();
    }

    /**
     * Creates the composite on demand, so subscriptions added before onCreate has run still have
     * somewhere to go.
     */
    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * clear() disposes the held subscriptions but leaves the composite usable, so later
     * addDisposable calls still work.
     */
    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * throttleFirst lets the first click through and drops every further click for the next
     * second; clickDebounce2 does the same with a two-second window.
     */
    @Deprecated
    public void clickDebounce1(View view, Consumer consumer) {
        addDisposable(RxView.clicks(view).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer));
    }

    @Deprecated
    public void clickDebounce2(View view, Consumer consumer) {
        addDisposable(RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer));
    }

    /**
     * With AndroidAutoSize, the screen width is taken as 375 dp, so a view 375 dp wide fills the
     * width on any device.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 375f;
    }

    /**
     * Subclasses return true to let ImmersionBar resize the layout for the soft keyboard.
     */
    public boolean keyboardEnable() {
        return false;
    }

    /**
     * 标题栏适配和状态栏的颜色，默认是适配标题颜色，若有特殊需求重写此方法即可
     */
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * 更换字体大小不受影响
     */
    @Override
    public Resources getResources() {
        // Runs on every resources lookup, so the fixed font scale holds even if the system setting
        // changes while the app runs.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        //设置默认 字体缩放比例 1:标准字体 ，不随系统字体大小改变
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    @Override
    public void setContentView(View v) {
        super.setContentView(v);
    }

    /**
     * Bars are applied after the layout is set. The setContentView(View) override above applies no
     * bar setup.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isTransparentStatusBar()) {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .keyboardEnable(keyboardEnable())
                    .navigationBarColor(R.color.main_title_bg)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        } else {
            applyDefaultStatusBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content view is set, because a window feature cannot be requested
        // after that.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The superclass gets null instead of the saved bundle, so it restores nothing from a
        // previous instance.
        super.onCreate(null);
        // Each instance gets a fresh composite, and the subscriptions below live until onDestroy
        // clears it. The dating subscriptions are not made here but after onResume.
        mCompositeDisposable = new CompositeDisposable();
        subscribeSystemNotice();
        subscribeRewardEvent();
        subscribeRealPersonEvent();
        subscribeUserInfoEvent();
        subscribeCloseEvent();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposable();
        // Pending card closes are dropped and the handler is nulled; code that posts to it checks
        // for null.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.uiHandler = null;
        // A subscription still waiting to run would otherwise subscribe an activity that has been
        // destroyed.
        subscribeHandler.removeCallbacks(subscribeRunnable);
        if (missionIncomingView != null) {
            missionIncomingView.destroy();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            this.loadingDialog.cancel();
        }
    }


    /**
     * 加载中动画
     */
    public void loading() {
        // Reuses the current dialog or builds one, makes it cancelable by back press and by
        // touching outside, and silently ignores a failed show.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        try {
            loadingDialog.show();
        } catch (Exception E) {
        }
    }

    /**
     * 加载中d对话框，可以设置是否允许被取消
     *
     * @param cancelable boolen 是否可以被取消,
     */
    public void loading(boolean cancelable) {
        // Same as loading(), but the caller decides whether back press and outside touches may
        // cancel it; a failed show is printed.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        try {
            loadingDialog.show();
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * 添加加载动画被取消的监听
     */
    public void addLoadingDismissListener(DialogInterface.OnDismissListener listener) {
        // Only the dialog that exists now gets the listener; a later loading() after
        // dismissProgerssDialog builds a dialog without it.
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(listener);
        }
    }

    /**
     * 关闭加载动画
     */
    public void dismissProgerssDialog() {
        // The reference is dropped after dismiss, so the next loading() creates a new dialog.
        if (null != loadingDialog) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    /**
     * @param callback 要回调的对象
     */
    public void requestPermission(PermissionCallback callback, String... permissions) {
        try {
            // A call from any thread other than the main thread returns without calling the
            // callback.
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                return;
            }
            // Null or empty permissions do nothing, and the callback is not called.
            if (permissions == null || permissions.length == 0) {
                return;
            }
            if (callback == null) {
                callback = new DefaultPermissionCallback();
            }
            // The array is copied, so later changes by the caller do not reach the stored request.
            PermissionRequest request = new PermissionRequest(Arrays.copyOf(permissions, permissions.length), callback);
            // Only one system request runs at a time. It starts here, and
            // onRequestPermissionsResult starts the next one.
            if (pendingPermissionRequest == null) {
                pendingPermissionRequest = request;
                ActivityCompat.requestPermissions(this, request.permissions, PERMISSION_REQUEST_CODE);
            } else {
                // 权限申请有队列存在, 添加到队列中
                List<String> permissionList = new ArrayList<>(Arrays.asList(request.permissions));
                // Only permissions missing from the running request are queued. Example: running
                // {CAMERA}, new {CAMERA, RECORD_AUDIO} queues {RECORD_AUDIO} with the new
                // callback; a new {CAMERA} alone queues nothing, and its callback is not called.
                // Queued requests are not compared with each other.
                permissionList.removeAll(new ArrayList<>(Arrays.asList(pendingPermissionRequest.permissions)));
                if (permissionList.size() > 0) {
                    String[] permissionArr = new String[permissionList.size()];
                    permissionList.toArray(permissionArr);
                    PermissionRequest permissionRequest = new PermissionRequest(permissionArr, callback);
                    pendingPermissionQueue.add(permissionRequest);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared by the system permission dialog and the all-files settings screen; the first answers
     * in onRequestPermissionsResult, the second in onActivityResult.
     */
    int PERMISSION_REQUEST_CODE = 10001;
    private List<PermissionRequest> pendingPermissionQueue = new LinkedList<PermissionRequest>();

    /**
     * Reports the running request to its callback, then starts the next queued request, so queued
     * requests run in order of arrival.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (pendingPermissionRequest != null) {
                pendingPermissionRequest.callback.onResult(this, permissions, grantResults);
                pendingPermissionRequest = null;
            }
            if (!pendingPermissionQueue.isEmpty()) {
                pendingPermissionRequest = pendingPermissionQueue.remove(0);
                ActivityCompat.requestPermissions(this, pendingPermissionRequest.permissions, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * With isShow true, fetches the mission and shows it in the incoming view, unless the user is
     * in a room, on the live, comment or mission screen, or in an AV chat. With false, cancels
     * that mission id in the view if the view exists.
     */
    public void getOrCancelMissionInfo(final int missionId, boolean isShow) {
        if (isShow) {
            // Class names are compared exactly, so subclasses of these screens are not excluded.
            if (RoomManager.getInstance().isInRoom() ||
                    this.getClass().toString().equals(CPFXRoomPlayerNewActivity.class.toString()) ||
                    this.getClass().toString().equals(CPFXRoomStartLiveNewActivity.class.toString()) ||
                    this.getClass().toString().equals(CPFXSweetCircleCommentActivity.class.toString())) {
                return;
            }
            if (this.getClass().toString().equals(CPFXMissionActivity.class.toString())) {
                return;
            }
            if (AvChatCache.getInstance().isAvChatting()) {
                return;
            }
            HashMap<String, String> params = ImageLoader.createParams();
            params.put("id", missionId + "");
            HttpRestClient.postSilently(ApiUrls.getUrl("/social/mission/get"), new RequestParams(params), new CallbackResponseHandler(MissionGetResponse.class) {
                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    // Result 1 is success; other results, and failures, show nothing.
                    if (response.getResult() == 1) {
                        MissionGetResponse dat = (MissionGetResponse) response;
                        if (dat.getData() != null) {
                            showMissionIncoming(dat.getData(), missionId);
                        }
                    }
                }
            });

        } else {
            if (missionIncomingView != null) {
                missionIncomingView.cancel(missionId);
            }
        }
    }

    // ── Event subscriptions ──
    private boolean eventsSubscribed = false;
    /**
     * The one click subscription for the visible card button, old or new. Each bind disposes the
     * previous subscription so that a tap cannot act on an earlier card's data.
     */
    Disposable cardButtonClickDisposable = null;

    /**
     * Runs 800 ms after onResume through subscribeRunnable. The 600 and 601 handlers have no
     * observeOn, so they run on the thread that posts the event; the other handlers switch to the
     * main thread before touching views.
     */
    @SuppressLint("CheckResult")
    private void subscribeDatingEvents() {
        // A finishing activity does not subscribe, and eventsSubscribed stays false.
        if (isFinishing()) return;
        try {
            // eventsSubscribed is per instance, so each activity subscribes once; the
            // subscriptions end when onDestroy clears the composite.
            if (eventsSubscribed) return;
            eventsSubscribed = true;

            // 600: IM call state
            addDisposable(EventBus.observe(600, VideoDatingData.class).subscribe(
                    data -> handleImCallState(data)));

            // 601: video dating invite
            addDisposable(EventBus.observe(601, VideoDatingData.class).subscribe(
                    data -> handleDatingInvite(data)));

            // 602: video dating cancel
            addDisposable(EventBus.observe(602, VideoDatingData.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> handleDatingCancel(data)));

            // dismiss dating views
            addDisposable(EventBus.observe(CommonKeys.DATING_DISMISS, String.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> dismissDatingViews(s)));

            // 613: new-style dating card
            addDisposable(EventBus.observe(613, VideoDatingData.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> handleVideoDatingStart(data)));

            // dating reset
            addDisposable(EventBus.observe(CommonKeys.DATING_RESET, boolean.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(show -> resetDatingViews(show)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle 600 IM call state event
     */
    private void handleImCallState(VideoDatingData data) {
        // Only the top activity updates CallStateManager, and an empty system value keeps the
        // previous one.
        try {
            // 触发监听的必须要是当前topActivity
            if (AppManager.getInstance().getTopActivity() != this) return;
            String system = data.getSystem();
            if (system != null && !"".equals(system)) {
                CallStateManager.system = system;
            }
            CallStateManager.setScene(getScene());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle 601 video dating invite
     */
    private void handleDatingInvite(VideoDatingData data) throws Exception {
        // Records the system tag, then, if isReady accepts, shows the old-style card with a timed
        // close. hasCanceled is cleared so that a later close logs "deny".
        String system = data.getSystem();
        if (system != null && !"".equals(system)) {
            DatingLogger.system = system;
        }
        if (isReady(data)) {
            hasCanceled = false;
            currentDatingMode = TYPE_CARD;
            postCloseDatingView(data, true);
            showDatingCard(data);
        }
    }

    /**
     * Handle 602 video dating cancel
     */
    private void handleDatingCancel(VideoDatingData data) throws Exception {
        // A cancel clears both card flags first. A visible card sets its flag again below when it
        // is redrawn as the cancel notice; with no card visible, restoreDatingCard has nothing to
        // restore.
        isShowing601Card = false;
        isShowing613Or1v1Card = false;
        hasCanceled = true;
        currentDatingMode = TYPE_CARD;
        // The home activity forgets any pending close, so the cancel notice gets its own timed
        // close. logTimeout false keeps this close out of the timeout log.
        if (this instanceof CPFXHomeActivity) {
            hasScheduledClose = false;
        }
        postCloseDatingView(data, false);
        if (videoDatingLayout != null && videoDatingLayout.getVisibility() == View.VISIBLE) {
            showDatingCard(data);
        } else if (newvideoDatingLayout != null && newvideoDatingLayout.getVisibility() == View.VISIBLE) {
            // A cancel without its own timeout gives the cancel notice 2 seconds. The timeout is
            // written to currentDatingData, the card on screen, so a close scheduled for it by
            // restoreDatingCard on resume uses that value.
            int timeout = 2;
            try {
                if (data != null && data.getTimeout() != 0) {
                    timeout = data.getTimeout();
                }
                currentDatingData.setTimeout(timeout);
                showCancelCard(currentDatingData);
            } catch (Exception e) {
                // Any failure here, such as no current card data, closes the cards at once.
                EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
            }
        }
    }

    /**
     * Show cancel card (new dating view)
     */
    private void showCancelCard(VideoDatingData data) {
        // Reuses the new-style card as a short notice: 160 dp tall, with the button, tags, price,
        // type icon and bottom row hidden, and the cancel title and description shown in place of
        // title and name. The next bindNewDatingCard restores the height and those views.
        try {
            isShowing613Or1v1Card = true;
            ensureNewDatingView();
            View rootView = newvideoDatingLayout.findViewById(R.id.rootView);
            rootView.setBackgroundResource(R.drawable.shape_bg_popwindow);
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.height = ScreenUtils.dip2px(this, 160f);
            rootView.setLayoutParams(params);
            bindNewDatingCard(data, "video", TYPE_CARD);
            bottomButtonTextView.setVisibility(View.GONE);
            tagsTextView.setVisibility(View.GONE);
            priceTextView.setVisibility(View.GONE);
            newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_type).setVisibility(View.GONE);
            newvideoDatingLayout.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            titleTextView.setText(data.getCancel().title);
            nameTextView.setText(data.getCancel().desc);
            // The close button on the notice only closes; it logs no "deny".
            closeImageView.setOnClickListener(v -> closeNewDatingCard(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle 613 new-style video dating card
     */
    private void handleVideoDatingStart(VideoDatingData data) throws Exception {
        // Same path as handleDatingInvite, but draws the new-style card as a video card in card
        // mode.
        String system = data.getSystem();
        if (system != null && !"".equals(system)) {
            DatingLogger.system = system;
        }
        if (isReady(data)) {
            hasCanceled = false;
            currentDatingMode = TYPE_CARD;
            postCloseDatingView(data, true);
            showNewDatingCard(data, "video", TYPE_CARD);
        }
    }

    /**
     * Handle 621 user info event
     */
    private void showUserInfoDialog(UserInfoEvent userInfoEvent) throws Exception {
        // Top activity only: fetches the user's space info and shows a dialog built from the event
        // fields plus the response. A failed request shows nothing.
        try {
            if (AppManager.getInstance().getTopActivity() != this) return;
            String nickname = userInfoEvent.getNickname();
            String appface = userInfoEvent.getAvatar();
            String tags = userInfoEvent.getTags();
            String uId = userInfoEvent.getUid();
            boolean isVerify = userInfoEvent.isVerified();
            HashMap<String, String> createParams = ImageLoader.createParams();
            createParams.put("touid", uId);
            HttpRestClient.postSilently(ApiUrls.getUrl("/v3-1/user/space"), new RequestParams(createParams), new CallbackResponseHandler(UserInfoResponse.class) {
                @Override
                public void onFailure(Throwable t) {
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    // The response can arrive after the activity has started finishing; no dialog
                    // is shown then.
                    if (BaseActivity.this.isFinishing()) return;
                    if (response.getResult() == 1) {
                        UserInfoResponse dat = (UserInfoResponse) response;
                        UserInfoResponse.ToUserInfo userInfo = dat.getData();
                        if (userInfo != null) {
                            UserInfoDialog userInfoDialog = new UserInfoDialog(BaseActivity.this, uId, tags, appface, nickname, isVerify, userInfo);
                            userInfoDialog.show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top activity only; a refresh event is emitted to the JS side before the dialog appears.
     */
    private void showRewardDialog(VideoVerifyRewardData.AfterOpenBean afterOpen) throws Exception {
        try {
            if (AppManager.getInstance().getTopActivity() != this) return;
            EventEmitterModule.emitEvent("NewerLimitWelfareRefreshTask");
            RewardDialog rewardDialog = new RewardDialog(this, afterOpen);
            rewardDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top activity only; the dialog receives the event's avatar, content, uid and nickname and a
     * tracking map.
     */
    private void showRealPersonDialog(RealPersonEvent realPersonEvent) throws Exception {
        try {
            if (AppManager.getInstance().getTopActivity() != this) return;
            Map<String, Object> createMap = TrackManager.create("自由主播真人认证弹层");
            RealPersonVerifyDialog verifyDialog = new RealPersonVerifyDialog(this, true, realPersonEvent.getAvatar(), realPersonEvent.getContent(), realPersonEvent.getUid(), realPersonEvent.getNickname(), createMap);
            verifyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeSystemNotice() {
        addDisposable(EventBus.observe(620, CommonSystemNoticeData.class).subscribe(c -> handleSystemNotice(c)));
    }

    /**
     * Top activity only. It tracks "get", then plays the sound and shows the dialog only when the
     * app is visible and getScene() is normal, active or chat; otherwise it tracks "busy". The
     * base getScene() returns busy, so a screen shows notices only if it overrides that method.
     * Any exception is also tracked as busy.
     */
    private void handleSystemNotice(CommonSystemNoticeData notice) throws Exception {
        try {
            final AppManager instance = AppManager.getInstance();
            if (instance.getTopActivity() != this) return;
            // 记录接收到通知的时间
            SystemNoticeDialog.track("get", notice);
            if (AppManager.isAppVisible() &&
                    (getScene() == Scene.normal || getScene() == Scene.active || getScene() == Scene.chat)) {
                // 展示全局弹窗
                // 播放全局通知声音
                playNotifySound();
                SystemNoticeDialog systemNoticeDialog = new SystemNoticeDialog(this, notice);
                systemNoticeDialog.show();
                // 记录展示通知的时间
                SystemNoticeDialog.track("show", notice);
            } else {
                // 记录弹窗忙的时间
                SystemNoticeDialog.track("busy", notice);
            }
        } catch (Exception e) {
            SystemNoticeDialog.track("busy", notice);
        }
    }

    /**
     * 触发关闭相关 activity 中的 view
     */
    private void subscribeCloseEvent() {
        // Every instance subscribes in onCreate, so one post of the event resets the cards in
        // every live activity.
        addDisposable(EventBus.observe(CommonKeys.CLOSE_DATING_VIEW, Object.class).subscribe(o -> clearDatingState(o)));
    }

    private void subscribeRewardEvent() {
        addDisposable(EventBus.observe(641, VideoVerifyRewardData.AfterOpenBean.class).subscribe(
                afterOpen -> showRewardDialog(afterOpen)));
    }

    private void subscribeRealPersonEvent() {
        addDisposable(EventBus.observe(640, RealPersonEvent.class).subscribe(realPersonEvent -> {
            showRealPersonDialog(realPersonEvent);
        }));
    }

    private void subscribeUserInfoEvent() {
        addDisposable(EventBus.observe(621, UserInfoEvent.class).subscribe(userInfoEvent -> {
            showUserInfoDialog(userInfoEvent);
        }));
    }

    /**
     * Reset dating state and hide dating views
     */
    private void resetDatingViews(Boolean show) throws Exception {
        // Handler for DATING_RESET: clears the flags, the timers, the loading dialog and both
        // cards in this instance. The show value is not read, and currentDatingData is kept.
        hasScheduledClose = false;
        isShowing601Card = false;
        hasCanceled = false;
        isShowing613Or1v1Card = false;
        connecting = false;
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        if (videoDatingLayout != null) videoDatingLayout.setVisibility(View.GONE);
        dismissProgerssDialog();
        if (newvideoDatingLayout != null) newvideoDatingLayout.setVisibility(View.GONE);
    }

    /**
     * Handler for DATING_DISMISS, with the same effect as resetDatingViews; the code argument is
     * not read.
     */
    private void dismissDatingViews(String code) throws Exception {
        try {
            hasScheduledClose = false;
            connecting = false;
            hasCanceled = false;
            dismissProgerssDialog();
            isShowing601Card = false;
            isShowing613Or1v1Card = false;
            if (videoDatingLayout != null) {
                videoDatingLayout.setVisibility(View.GONE);
            }
            if (newvideoDatingLayout != null) {
                newvideoDatingLayout.setVisibility(View.GONE);
            }
            if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the card as current in the static fields, makes the card visible and binds it. The
     * click listener on the whole card consumes taps so they do not reach the screen beneath.
     */
    private void showNewDatingCard(VideoDatingData mVideoDatingData, String type, int datingMode) {
        isShowing613Or1v1Card = true;
        ensureNewDatingView();
        if (currentDatingData != mVideoDatingData) {
            currentDatingData = mVideoDatingData;
        }
        currentDatingType = type;
        currentDatingMode = datingMode;
        newvideoDatingLayout.setVisibility(View.VISIBLE);
        newvideoDatingLayout.setOnClickListener(v -> {
            // Nothing happen
        });
        if (newvideoDatingLayout.getVisibility() == View.VISIBLE) {
            bindNewDatingCard(mVideoDatingData, type, datingMode);
        }
    }

    /**
     * Fills the new card from the data. Each bind shows again the views a cancel notice hid and
     * sets the height back to wrap content. Card mode wires the bottom button to a direct agree,
     * popup mode to the permission check followed by window accept.
     */
    private void bindNewDatingCard(VideoDatingData mVideoDatingData, String type, int datingMode) {
        newvideoDatingLayout.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        bottomButtonTextView.setVisibility(View.VISIBLE);
        tagsTextView.setVisibility(View.VISIBLE);
        newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_type).setVisibility(View.VISIBLE);
        VideoDatingData.UserInfo userInfo = mVideoDatingData.getUser_info();
        // "audio" uses the audio background and icon; any other type, null included, uses the
        // video ones.
        if ("audio".equals(type)) {
            ImageView typeImageView = (ImageView) newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_type);
            View rootView = newvideoDatingLayout.findViewById(R.id.rootView);
            rootView.setBackgroundResource(R.drawable.bg_newvideodatinglayout_audio);
            typeImageView.setImageResource(R.drawable.audio_newvideodatinglayout);
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(params);
        } else {
            ImageView typeImageView = (ImageView) newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_type);
            View rootView = newvideoDatingLayout.findViewById(R.id.rootView);
            rootView.setBackgroundResource(R.drawable.bg_newvideodatinglayout);
            typeImageView.setImageResource(R.drawable.video_newvideodatinglayout);
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(params);
        }
        if (!TextUtils.isEmpty(userInfo.appface)) {
            ImageLoader.display(this, userInfo.appface, R.drawable.default_newblogfaceico, avatarImageView);
        }
        if (userInfo.is_verify) {
            certificationImageView.setVisibility(View.VISIBLE);
        } else {
            certificationImageView.setVisibility(View.GONE);
        }
        // Tags join the non-empty age, status and distance with "｜". Example: age "25", status
        // empty, distance "2km" gives "25｜2km"; with age empty and status "online" the text starts
        // with the separator, "｜online".
        StringBuilder tagsBuilder = new StringBuilder();
        String age = userInfo.age;
        if (age != null && !"".equals(age)) {
            tagsBuilder.append(userInfo.age);
        }
        String status = userInfo.status;
        if (status != null && !"".equals(status)) {
            tagsBuilder.append("｜");
            tagsBuilder.append(userInfo.status);
        }
        String distance = userInfo.distance;
        if (distance != null && !"".equals(distance)) {
            tagsBuilder.append("｜");
            tagsBuilder.append(userInfo.distance);
        }
        tagsTextView.setText(tagsBuilder.toString());
        if (datingMode == TYPE_CARD) {
            tagImageView.setVisibility(View.VISIBLE);
            // Disposing first keeps a single click subscription, and throttleFirst drops repeat
            // taps within one second.
            if (cardButtonClickDisposable != null) cardButtonClickDisposable.dispose();
            cardButtonClickDisposable = RxView.clicks(bottomButtonTextView).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> agreeFromCardButton(mVideoDatingData, unit));
        } else if (datingMode == TYPE_POPUP) {
            tagImageView.setVisibility(View.GONE);
            if (cardButtonClickDisposable != null) cardButtonClickDisposable.dispose();
            cardButtonClickDisposable = RxView.clicks(bottomButtonTextView).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> requestCallPermissions(unit));
        }
        String price = mVideoDatingData.getPrice_txt();
        if (price == null || "".equals(price)) {
            priceTextView.setVisibility(View.GONE);
        } else {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText(price);
        }
        titleTextView.setText(mVideoDatingData.getTitle());
        nameTextView.setText(userInfo.nick_name);
        bottomButtonTextView.setText(mVideoDatingData.getButton_text());
        List<VideoDatingData.ButtonBubble.Item> buttonBubble = mVideoDatingData.getButton_bubble();
        if (buttonBubble == null || buttonBubble.size() == 0) {
            buttonTipsTextView.setVisibility(View.GONE);
        } else {
            // If building the bubble fails it returns null, and the tips view keeps its previous
            // text and visibility.
            SpannableStringBuilder bubbleText = buildBubbleText(buttonBubble);
            if (bubbleText != null) {
                buttonTipsTextView.setVisibility(View.VISIBLE);
                buttonTipsTextView.setText(bubbleText);
            }
        }
        // In popup mode the close rejects the incoming call; in card mode it closes every card and
        // logs "deny" unless a cancel has arrived.
        closeImageView.setOnClickListener(v -> {
            if (datingMode == TYPE_POPUP) {
                if (incomingCallWindow != null) {
                    incomingCallWindow.reject();
                }
            } else {
                EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                if (!hasCanceled) {
                    DatingLogger.log("deny", mVideoDatingData.getUid(), mVideoDatingData.getTimestamp());
                }
            }
        });
    }

    /**
     * Bottom button click on the card: agree directly
     */
    private void agreeFromCardButton(VideoDatingData mVideoDatingData, Unit unit) throws Exception {
        // Click target in card mode; the Unit from the click stream is not used.
        agreeVideoDatingDirect(mVideoDatingData);
    }

    /**
     * Bottom button click on the popup: request permissions, then accept the call
     */
    private void requestCallPermissions(Unit unit) throws Exception {
        // If storage, audio and camera are all granted, or no tip is due, only camera and audio
        // are requested; otherwise a confirm dialog comes first and then all four are requested.
        // On success, while the window exists and the activity lives, it shows loading, clears
        // both card flags and accepts the call.
        PermissionCallback2 onSuccess = new PermissionCallback2() {
            @Override
            public void onSuccess() {
                if (incomingCallWindow != null && !BaseActivity.this.isFinishing() && !BaseActivity.this.isDestroyed()) {
                    BaseActivity.this.loading();
                    isShowing601Card = false;
                    isShowing613Or1v1Card = false;
                    incomingCallWindow.accept();
                }
            }
        };
        if (PermissionHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) || !LoginManager.getInstance().shouldShowPermissionTip()) {
            PermissionHelper.requestPermissions(onSuccess, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {
            new ConfirmDialog(this, ConfirmDialog.PERMISSION_TITLE, ConfirmDialog.PERMISSION_CONTENT, "确定", true, () -> {
                PermissionHelper.requestPermissions(onSuccess, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            }).show();
        }
    }

    /**
     * Agree to video dating (old-style with permission check)
     */
    private void agreeVideoDating(VideoDatingData mVideoDatingData, RelativeLayout parentRy, TextView statusTv1, ImageView action, View close) {
        // Agree path for the old-style card. After camera and audio are granted, it posts the
        // agree request with the dating's action, sender uid and timestamp. On success it updates
        // the card's texts and buttons, copies the response into the dating data and posts
        // DATING_AGREED. A failed request is only printed.
        PermissionHelper.requestPermissions(new PermissionCallback2() {
            @Override
            public void onSuccess() {
                // The loading dialog stays up until a CLOSE_DATING_VIEW event reaches
                // clearDatingState.
                loading();
                isShowing601Card = false;
                isShowing613Or1v1Card = false;
                HashMap<String, String> createParams = ImageLoader.createParams();
                createParams.put("type", mVideoDatingData.getAction());
                createParams.put("fromuid", mVideoDatingData.getUid());
                createParams.put("timestamp", mVideoDatingData.getTimestamp());
                HttpRestClient.postSilently(ApiUrls.getUrl("/v1-1/videochat/matchtask_agree"), new RequestParams(createParams),
                        new BaseJsonResponseHandler(VideoDatingAgreeResponse.class) {
                            @Override
                            public void onFailure(Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            @Override
                            public void onSuccess(HttpBaseResponse baseResponse) {
                                if (baseResponse.getResult() == 1) {
                                    VideoDatingAgreeResponse response = (VideoDatingAgreeResponse) baseResponse;
                                    VideoDatingAgreeResponse.VideoDatingAgreeData videoDatingAgreeData = response.getData();
                                    statusTv1.setText(videoDatingAgreeData.getTips());
                                    action.setVisibility(TextUtils.isEmpty(videoDatingAgreeData.getAction()) ? View.GONE : View.VISIBLE);
                                    close.setVisibility(videoDatingAgreeData.isClose() ? View.VISIBLE : View.GONE);
                                    parentRy.setBackgroundResource(videoDatingAgreeData.isClose() ? R.drawable.dating_bg2 : R.drawable.dating_bg);
                                    manReceiveRtId = videoDatingAgreeData.getRt_id();
                                    mVideoDatingData.setRt_id(response.getData().getRt_id());
                                    mVideoDatingData.setUitype(2);
                                    mVideoDatingData.setAppface(mVideoDatingData.getAppface());
                                    mVideoDatingData.setRecordVideo(videoDatingAgreeData.isRecordVideo());
                                    mVideoDatingData.setRecordAudio(videoDatingAgreeData.isRecordAudio());
                                    mVideoDatingData.setRecordMode(videoDatingAgreeData.getRecordMode());
                                    mVideoDatingData.setFromuid(videoDatingAgreeData.getFromuid());
                                    mVideoDatingData.setDeny_reason(videoDatingAgreeData.getDeny_reason());
                                    mVideoDatingData.setTrtc_info(response.getData().getTrtc_info());
                                    mVideoDatingData.setIs_preview(videoDatingAgreeData.isIs_preview());
                                    EventBus.post(CommonKeys.DATING_AGREED, mVideoDatingData);
                                    // Without call room data (no trtc_info, a null roomId or
                                    // sdkAppId 0) the card shows the waiting state and closes
                                    // after 6 seconds. Otherwise the incoming call screen for the
                                    // user's gender starts at once.
                                    if (mVideoDatingData.getTrtc_info() == null || mVideoDatingData.getTrtc_info().roomId == null || mVideoDatingData.getTrtc_info().sdkAppId == 0) {
                                        connecting = true;
                                        isShowing601Card = false;
                                        if (uiHandler != null) {
                                            // Clearing first replaces the card's timeout close
                                            // with the 6-second close.
                                            uiHandler.removeCallbacksAndMessages(null);
                                            uiHandler.postDelayed(() -> {
                                                try {
                                                    EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }, 6000);
                                        } else {
                                            // After onDestroy there is no handler, so the close is
                                            // posted at once.
                                            EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                                        }
                                    } else {
                                        if (UserLoginInfo.getInstance().isMale()) {
                                            ManIncomingCallActivity.start(BaseActivity.this, mVideoDatingData.getTrtc_info(), mVideoDatingData.getFromuid(), mVideoDatingData.getTrtc_info().roomId, videoDatingAgreeData.get_hangup_msg());
                                        } else {
                                            GirlIncomingCallActivity.start(BaseActivity.this, mVideoDatingData.getTrtc_info(), mVideoDatingData.getFromuid(), mVideoDatingData.getTrtc_info().roomId, videoDatingAgreeData.get_hangup_msg());
                                        }
                                    }
                                } else {
                                    // A result other than 1 closes the cards and shows the
                                    // server's message.
                                    EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                                    ToastUtils.show(baseResponse.getMsg());
                                }
                            }
                        });
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Agree to video dating from the new-style card (closes the card on failure)
     */
    private void agreeVideoDatingDirect(VideoDatingData mVideoDatingData) {
        // Agree path for the new-style card: the same request and field copy as agreeVideoDating,
        // but no card views are updated, and a failed request also closes the cards.
        PermissionHelper.requestPermissions(new PermissionCallback2() {
            @Override
            public void onSuccess() {
                loading();
                isShowing601Card = false;
                isShowing613Or1v1Card = false;
                HashMap<String, String> createParams = ImageLoader.createParams();
                createParams.put("type", mVideoDatingData.getAction());
                createParams.put("fromuid", mVideoDatingData.getUid());
                createParams.put("timestamp", mVideoDatingData.getTimestamp());
                HttpRestClient.postSilently(ApiUrls.getUrl("/v1-1/videochat/matchtask_agree"), new RequestParams(createParams),
                        new BaseJsonResponseHandler(VideoDatingAgreeResponse.class) {
                            @Override
                            public void onFailure(Throwable throwable) {
                                EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                                throwable.printStackTrace();
                            }

                            @Override
                            public void onSuccess(HttpBaseResponse baseResponse) {
                                if (baseResponse.getResult() == 1) {
                                    VideoDatingAgreeResponse response = (VideoDatingAgreeResponse) baseResponse;
                                    VideoDatingAgreeResponse.VideoDatingAgreeData videoDatingAgreeData = response.getData();
                                    manReceiveRtId = videoDatingAgreeData.getRt_id();
                                    mVideoDatingData.setRt_id(response.getData().getRt_id());
                                    mVideoDatingData.setUitype(2);
                                    mVideoDatingData.setAppface(mVideoDatingData.getAppface());
                                    mVideoDatingData.setRecordVideo(videoDatingAgreeData.isRecordVideo());
                                    mVideoDatingData.setRecordAudio(videoDatingAgreeData.isRecordAudio());
                                    mVideoDatingData.setRecordMode(videoDatingAgreeData.getRecordMode());
                                    mVideoDatingData.setFromuid(videoDatingAgreeData.getFromuid());
                                    mVideoDatingData.setDeny_reason(videoDatingAgreeData.getDeny_reason());
                                    mVideoDatingData.setTrtc_info(response.getData().getTrtc_info());
                                    mVideoDatingData.setIs_preview(videoDatingAgreeData.isIs_preview());
                                    EventBus.post(CommonKeys.DATING_AGREED, mVideoDatingData);
                                    // Same room check as agreeVideoDating: missing room data
                                    // closes after 6 seconds, otherwise the gendered incoming call
                                    // screen starts.
                                    if (mVideoDatingData.getTrtc_info() == null || mVideoDatingData.getTrtc_info().roomId == null || mVideoDatingData.getTrtc_info().sdkAppId == 0) {
                                        connecting = true;
                                        if (uiHandler != null) {
                                            uiHandler.removeCallbacksAndMessages(null);
                                            uiHandler.postDelayed(() -> EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object()), 6000);
                                        } else {
                                            EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                                        }
                                    } else {
                                        if (UserLoginInfo.getInstance().isMale()) {
                                            ManIncomingCallActivity.start(BaseActivity.this, mVideoDatingData.getTrtc_info(), mVideoDatingData.getFromuid(), mVideoDatingData.getTrtc_info().roomId, videoDatingAgreeData.get_hangup_msg());
                                        } else {
                                            GirlIncomingCallActivity.start(BaseActivity.this, mVideoDatingData.getTrtc_info(), mVideoDatingData.getFromuid(), mVideoDatingData.getTrtc_info().roomId, videoDatingAgreeData.get_hangup_msg());
                                        }
                                    }
                                } else {
                                    EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                                    ToastUtils.show(baseResponse.getMsg());
                                }
                            }
                        });
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the all-files settings screen on Android 11 and up. If access is
        // now granted, the stored request goes through the normal queue. If not, a toast shows and
        // the callback receives WRITE_EXTERNAL_STORAGE as denied.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (storagePermissionRequest != null && storagePermissionRequest.callback != null && storagePermissionRequest.permissions != null) {
                if (Environment.isExternalStorageManager()) {
                    requestPermission(storagePermissionRequest.callback, storagePermissionRequest.permissions);
                } else {
                    ToastUtils.show("存储权限获取失败");
                    storagePermissionRequest.callback.onResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
                }
            }
        }
    }

    /**
     * 获取所有文件访问的权限回调和请求
     */
    private PermissionRequest storagePermissionRequest;

    /**
     * 开启所有文件访问的权限 (仅用于安卓R以上的版本)
     */
    private boolean requestAllFilesAccess() {
        // Returns true when nothing more is needed: below Android 11, or with access already
        // granted. Otherwise it opens this app's all-files settings page and returns false, and
        // the answer arrives in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Lists without WRITE_EXTERNAL_STORAGE go straight to the array form. With it, if all-files
     * access is missing, the whole request is stored for onActivityResult and the settings page
     * opens; if access is already there, the request runs at once.
     */
    public void requestPermission(PermissionCallback callback, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return;
        }
        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);
        // requestAllFilesAccess runs only when the list holds WRITE_EXTERNAL_STORAGE, because &&
        // stops at a false first operand.
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !requestAllFilesAccess())) {
            // 添加存储权限, 单独申请
            storagePermissionRequest = new PermissionRequest(Arrays.copyOf(permissionArray, permissionArray.length), callback);
        } else {
            requestPermission(callback, permissionArray);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (missionIncomingView != null) {
            missionIncomingView.resume();
        }
        // Returning to a screen during an AV chat sends updateState(false, false) to an active
        // TrtcManager; the two call screens and the recharge dialog are left out.
        if (AppConfig.isEnabled() && AvChatCache.getInstance().isAvChatting() &&
                !(this instanceof AVChatActivity) &&
                !(this instanceof AVRTCCallActivity) &&
                !(this instanceof CPFXRechargeDialogActivity)) {
            TrtcManager.Companion companion = TrtcManager.Companion;
            if (companion.getInstance(this).isActive()) {
                companion.getInstance(this).updateState(false, false);
            }
        }
        try {
            if (!eventsSubscribed) {
                // Only an earlier subscription is dropped; a close scheduled by postCloseDatingView
                // stays.
                subscribeHandler.removeCallbacks(subscribeRunnable);
                // Until this delayed subscription runs, no dating events reach this instance.
                subscribeHandler.postDelayed(subscribeRunnable, 800);
            }
            // Restore runs on every resume, using the static card state shared by all instances.
            if (isMissionAllowed()) {
                restoreDatingCard();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also gated by isMissionAllowed, inside showManCardIfAllowed.
        showManCardIfAllowed();
    }

    @Override
    public void startActivity(Intent intent) {
        // Adds stack flags when starting the home screen and sends the native recharge screen to
        // the hybrid "recharge" route. An intent with no component throws inside both try blocks;
        // both exceptions are caught, so the intent reaches the superclass unchanged.
        boolean clearTopForHome = false;
        try {
            String className = intent.getComponent().getClassName();
            if (className.equals(CPFXHomeActivity.class.getName())) {
                clearTopForHome = true;
                String currentClassName = getClass().getName();
                List<String> callScreenClassNames = new ArrayList();
                callScreenClassNames.add(GirlTrtcVideoDatingActivity.class.getName());
                callScreenClassNames.add(GirlIncomingCallActivity.class.getName());
                callScreenClassNames.add(ManIncomingCallActivity.class.getName());
                callScreenClassNames.add(ManTrtcVideoDatingActivity.class.getName());
                callScreenClassNames.add(NewGirlTrtcVideoDatingActivity.class.getName());
                callScreenClassNames.add(ManVideoDatingFromCardActivity.class.getName());
                callScreenClassNames.add(GirlVideoDatingFromCardActivity.class.getName());
                // From one of these call screens, home starts without CLEAR_TOP, so the call
                // screen is not cleared from the stack. From any other screen, CLEAR_TOP with
                // SINGLE_TOP goes back to the existing home instance. Class names must match
                // exactly.
                if (callScreenClassNames.contains(currentClassName)) {
                    clearTopForHome = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clearTopForHome) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        try {
            // The native recharge screen is not started through this method. scenario is passed
            // when non-empty, and fromUid only with a scenario and a value above 0; for example,
            // an empty scenario with fromUid 5 passes no parameters.
            if (intent.getComponent().getClassName().equals(CPFXRechargeActivity.class.getName())) {
                String scenario = intent.getStringExtra("scenario");
                int fromUid = intent.getIntExtra("fromUid", 0);
                HashMap hashMap = new HashMap();
                if (!TextUtils.isEmpty(scenario)) {
                    hashMap.put("scenario", scenario);
                    if (fromUid > 0) {
                        hashMap.put("fromUid", "" + fromUid);
                    }
                }
                HybridRouterModule.startActivity(this, "recharge", hashMap,false);
                return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        super.startActivity(intent);
    }

    private void closeNewDatingCard(View view) {
        EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
        newvideoDatingLayout.setVisibility(View.GONE);
    }

    /**
     * Busy by default. System notices appear only on screens that return normal, active or chat,
     * and customer notifications are skipped in chat.
     */
    public Scene getScene() {
        return Scene.busy;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (missionIncomingView != null) {
            missionIncomingView.stop();
        }
    }

    /**
     * 展示客服消息
     */
    public void showCustomerNotification(String content, String userId) {
        // Shows a reply banner 75 dp from the top when the notification switch is on. The banner
        // is inflated once per activity and hidden after 5 seconds, and each new notice restarts
        // that timer. The sender's name and avatar load separately.
        if (!ApiModule.isNotificationSwitch()) {
            return;
        }
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        if (!notificationInflated) {
            customerNotificationView = LayoutInflater.from(this).inflate(R.layout.customer_notification_layout, contentView, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customerNotificationView.getLayoutParams();
            int notificationMarginTop = ScreenUtil.dip2px(75f);
            params.topMargin = notificationMarginTop;
            customerNotificationView.setLayoutParams(params);
            contentView.addView(customerNotificationView);
            customerNotificationView.setVisibility(View.GONE);
            notificationInflated = true;
        }
        // In the chat scene the banner is inflated but not shown.
        if (getScene()== Scene.chat){
            return;
        }
        TextView senderNameTextView = (TextView) customerNotificationView.findViewById(R.id.statusTv1);
        TextView statusTextView = (TextView) customerNotificationView.findViewById(R.id.statusTv2);
        ImageView senderAvatarImageView = (ImageView) customerNotificationView.findViewById(R.id.headIvNotification);
        statusTextView.setText(content);
        customerNotificationView.setVisibility(View.VISIBLE);
        playMessageSound();
        customerNotificationView.findViewById(R.id.actionReplyBtn).setOnClickListener((View v) -> {
            jumpToChat(userId, v);
        });
        customerNotificationView.findViewById(R.id.closeViewNotification).setOnClickListener((View v) -> {
            hideNotification(v);
        });
        if (hideNoticeHandler == null) {
            hideNoticeHandler = new Handler();
        }
        hideNoticeHandler.removeCallbacksAndMessages(null);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (customerNotificationView != null) {
                    customerNotificationView.setVisibility(View.GONE);
                }
            }
        };
        hideNoticeHandler.postDelayed(runnable, 5 * 1000);
        loadUserSpaceInfo(userId, senderAvatarImageView, senderNameTextView);

    }

    private String lastNoticeUserId = "";
    /**
     * Fetches the sender only when the user differs from the last one. lastNoticeUserId is set as
     * the request is sent, so a repeat notice from the same user keeps the earlier name and avatar
     * even if that request failed.
     */
    private void loadUserSpaceInfo(String userId, ImageView senderAvatarImageView, TextView senderNameTextView) {
        if (!userId.equals(lastNoticeUserId)) {
            HashMap<String, String> createParams = ImageLoader.createParams();
            createParams.put("touid", userId);
            HttpRestClient.postSilently(ApiUrls.getUrl("/v3-1/user/space"), new RequestParams(createParams), new CallbackResponseHandler(UserInfoResponse.class) {
                @Override
                public void onFailure(Throwable t) {
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    if (isFinishing()) return;
                    if (response.getResult() == 1) {
                        UserInfoResponse dat = (UserInfoResponse) response;
                        UserInfoResponse.ToUserInfo userInfo = dat.getData();
                        if (senderNameTextView != null) {
                            senderNameTextView.setText(userInfo.getNickname());
                        }
                        ImageLoader.display(BaseActivity.this, userInfo.getAppface()
                                , R.drawable.default_newblogfaceico
                                , senderAvatarImageView);
                    }
                }
            });
            lastNoticeUserId = userId;
        }
    }

    private Handler hideNoticeHandler = null;

    private void hideNotification(View view) {
        customerNotificationView.setVisibility(View.GONE);
    }

    private void jumpToChat(String userId, View view) {
        ChatNavigator.openChat(BaseActivity.this, userId);
    }

    private boolean notificationInflated = false;
    private boolean videoDatingLayoutInflated = false;

    /**
     * Inflates the old-style card once into the content view, 75 dp from the top and hidden, and
     * caches its child views.
     */
    private void ensureVideoDatingView() {
        if (videoDatingLayoutInflated) {
            return;
        }
        videoDatingLayoutInflated = true;
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        videoDatingLayout = LayoutInflater.from(this).inflate(R.layout.layout_video_dating_incomming, contentView, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoDatingLayout.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(75f);
        videoDatingLayout.setLayoutParams(params);
        contentView.addView(videoDatingLayout);
        videoDatingLayout.setVisibility(View.GONE);
        parentLayout = (RelativeLayout) videoDatingLayout.findViewById(R.id.parentRl);
        statusTextView1 = (TextView) videoDatingLayout.findViewById(R.id.statusTv1);
        statusTextView2 = (TextView) videoDatingLayout.findViewById(R.id.statusTv2);
        actionButton = (ImageView) videoDatingLayout.findViewById(R.id.actionBtn);
        headImageView = (ImageView) videoDatingLayout.findViewById(R.id.headIv);
        closeView = videoDatingLayout.findViewById(R.id.closeView);
    }

    /**
     * Shows topic text. With AV chat data cached, it uses one system overlay window kept in
     * AvChatCache and shared by all activities; otherwise it uses a view inside this activity's
     * content. Empty text does nothing.
     */
    public void showHuatiView(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (AvChatCache.getInstance().getChatData() != null) {
            AVChatHuatiFloatView overlayView = new AVChatHuatiFloatView(ContextApplication.getContext());
            if (AvChatCache.getInstance().getHuatiFloatView() == null) {
                WindowManager wm = (WindowManager) ContextApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    int screenWidth = display.getWidth();
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // Overlay window type by API level: application overlay from 26, phone on 25,
                    // system alert below that.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    params.format = PixelFormat.RGBA_8888;
                    // Not focusable and not touch modal, so key input and touches outside the bar
                    // go to the app beneath.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                    params.gravity = Gravity.CENTER;

                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.x = screenWidth;
                    params.y = 0;
                    overlayView.setLayoutParams(params);
                    // If addView throws, the error is logged and no view is stored in AvChatCache.
                    try {
                        wm.addView(overlayView, params);
                        AvChatCache.getInstance().setHuatiFloatView(overlayView);
                        overlayView.findViewById(R.id.chatting_huati_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                wm.removeView(overlayView);
                                AvChatCache.getInstance().setHuatiFloatView(null);
                            }
                        });
                    } catch (Exception e) {
                        AppLogger.getInstance().logException(e);
                    }
                }
            }
            // With no overlay window (no permission, no window manager) there is no view to update.
            if (AvChatCache.getInstance().getHuatiFloatView() != null) {
                AvChatCache.getInstance().getHuatiFloatView().setMsg(content);
            }
            return;
        }
        // The first call builds the view and sets the text directly; later calls update it with
        // setMsg until the close button removes it.
        if (huatiFloatView == null) {
            huatiFloatView = new AVChatHuatiFloatView(ContextApplication.getContext());
            FrameLayout contentView = this.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
            contentView.addView(huatiFloatView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            huatiFloatView.setLayoutParams(params);
            TextView chattingHuatiContentTv = (TextView) huatiFloatView.findViewById(R.id.chatting_huati_content);
            View chattingHuatiCloseView = huatiFloatView.findViewById(R.id.chatting_huati_close);
            chattingHuatiContentTv.setText(content);
            chattingHuatiCloseView.setOnClickListener(v -> {
                removeHuatiView(contentView, v);
            });
        } else {
            huatiFloatView.setMsg(content);
        }
    }

    private void removeHuatiView(FrameLayout contentView, View v) {
        contentView.removeView(huatiFloatView);
        huatiFloatView = null;
    }

    /**
     * A showing dialog is dismissed, and a new one with this title is shown.
     */
    public void showMissionCloseDialog(String title) {
        // Null or empty titles show nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (missionCloseDialog != null && missionCloseDialog.isShowing()) {
            missionCloseDialog.dismiss();
        }
        missionCloseDialog = new MissionDialog(this, title);
        missionCloseDialog.show();
    }

    /**
     * Draws the old-style card and records its data as current. The close button appears only when
     * isClose is set, with a matching background, and closing logs "deny" unless a cancel arrived.
     * The action button shows the agree or reject image; a tap clears the 601 flag and, only for
     * "agree", starts agreeVideoDating.
     */
    private void showDatingCard(VideoDatingData mVideoDatingData){
        try {
            ensureVideoDatingView();
            isShowing601Card = true;
            if (currentDatingData != mVideoDatingData) currentDatingData = mVideoDatingData;
            if (!TextUtils.isEmpty(mVideoDatingData.getAppface())) {
                ImageLoader.display(this, mVideoDatingData.getAppface(), R.drawable.default_newblogfaceico, headImageView);
            }
            videoDatingLayout.setVisibility(View.VISIBLE);
            videoDatingLayout.setOnClickListener(v -> {
                //Nothing happen
            });
            statusTextView1.setText(mVideoDatingData.getTips());
            statusTextView2.setText(mVideoDatingData.getMessage());
            if (mVideoDatingData.isClose()) {
                closeView.setVisibility(View.VISIBLE);
                parentLayout.setBackgroundResource(R.drawable.dating_bg2);
                closeView.setOnClickListener(v -> {
                    EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                    if (hasCanceled == false) {
                        DatingLogger.log("deny", mVideoDatingData.getUid(), mVideoDatingData.getTimestamp());
                    }
                });
            } else {
                closeView.setVisibility(View.GONE);
                parentLayout.setBackgroundResource(R.drawable.dating_bg);
            }
            if (TextUtils.isEmpty(mVideoDatingData.getAction())) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                if ("agree".equals(mVideoDatingData.getAction())) {
                    actionButton.setImageResource(R.drawable.dating_agree);
                } else {
                    actionButton.setImageResource(R.drawable.dating_reject);
                }
            }
            if (cardButtonClickDisposable != null) cardButtonClickDisposable.dispose();
            cardButtonClickDisposable = RxView.clicks(actionButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(obj -> {
                isShowing601Card = false;
                if("agree".equals(mVideoDatingData.getAction())){
                    agreeVideoDating(mVideoDatingData, parentLayout, statusTextView1, actionButton,closeView);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One MissionIncomingView per activity, created on first use; onResume, onStop and onDestroy
     * forward to it.
     */
    private void showMissionIncoming(MissionGetResponse.MissionUserInfo info, int missionId) {
        FrameLayout contentView = this.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
        if (missionIncomingView == null) {
            missionIncomingView = new MissionIncomingView(this);
        }
        missionIncomingView.show(contentView, info, missionId);

    }

    /**
     * Turns call-in data into a VideoDatingData for the new card in popup mode, then shows the
     * call window; the card's close and bottom button act on that window.
     */
    private void showIncomingFromTrtc(TrtcCallInData callInData) {
        VideoDatingData datingData = new VideoDatingData();
        datingData.setButton_bubble(callInData.button_bubble);
        datingData.setButton_text(callInData.button_text);
        datingData.setCancel(callInData.cancel);
        datingData.setTag(callInData.chatfrom_title);
        datingData.setTitle(callInData.msg);
        datingData.setUser_info(callInData.user_info);
        datingData.setAppface(callInData.user_info.appface);
        datingData.setPrice_txt(callInData.price_txt);
        showNewDatingCard(datingData, callInData.type, TYPE_POPUP);
        if (incomingCallWindow != null) {
            incomingCallWindow.show();
        }
    }


    /**
     * Checks the top activity. If it is a BaseActivity that is connecting, the result is false;
     * otherwise it is true when either card is visible there or ManVideoDatingCardView has cards.
     * If the top is not a BaseActivity, only the man cards count.
     */
    public static boolean isShowingCard() {
        boolean showCard601 = false;
        boolean showCard613 = false;
        try {
            AppCompatActivity topActivity = AppManager.getInstance().getTopActivity();
            if (topActivity instanceof BaseActivity) {
                showCard613 = ((BaseActivity) topActivity).newvideoDatingLayout != null
                        && ((BaseActivity) topActivity).newvideoDatingLayout.getVisibility() == View.VISIBLE;
                showCard601 = ((BaseActivity) topActivity).videoDatingLayout != null
                        && ((BaseActivity) topActivity).videoDatingLayout.getVisibility() == View.VISIBLE;
                return !((BaseActivity) topActivity).connecting &&
                        (showCard613 || showCard601 || ManVideoDatingCardView.Companion.hasCards());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showCard613 || showCard601 || ManVideoDatingCardView.Companion.hasCards();
    }

    private void showManCardIfAllowed() {
        if (isMissionAllowed()) {
            ManVideoDatingCardView.Companion.tryShow(this);
        }
    }

    /**
     * Acts only when the top activity is a BaseActivity that allows missions, and replaces the
     * static window. The window's close posts the close event, clears both flags, hides that
     * activity's new card and drops the window.
     */
    public static void showInCommingCallWindow(TrtcCallInData data, IncomingCallInfo callInfo) {
        AppCompatActivity topActivity = AppManager.getInstance().getTopActivity();
        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            if (!baseActivity.isMissionAllowed()) return;
            incomingCallWindow = new IncomingCallWindow(topActivity, callInfo, new IncomingCallListener() {
                @Override
                public void close() {
                    try {
                        EventBus.post(CommonKeys.CLOSE_DATING_VIEW, new Object());
                        isShowing601Card = false;
                        isShowing613Or1v1Card = false;
                        baseActivity.newvideoDatingLayout.setVisibility(View.GONE);
                        if (incomingCallWindow != null) {
                            incomingCallWindow.dismiss();
                        }
                        incomingCallWindow = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            baseActivity.showIncomingFromTrtc(data);
        }
    }

    private boolean newDatingViewInflated = false;

    /**
     * Inflates the new-style card once, 30 dp from the top and hidden, and caches its children. A
     * finishing activity inflates nothing and leaves these fields null.
     */
    private void ensureNewDatingView() {
        if (isFinishing()) return;
        if (!newDatingViewInflated) {
            newDatingViewInflated = true;
            ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);

            this.newvideoDatingLayout = LayoutInflater.from(this).inflate(R.layout.layout_video_dating_incomming_new, contentView, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) newvideoDatingLayout.getLayoutParams();
            params.topMargin = ScreenUtil.dip2px(30f);
            newvideoDatingLayout.setLayoutParams(params);
            contentView.addView(newvideoDatingLayout);
            newvideoDatingLayout.setVisibility(View.GONE);
            avatarImageView = (ImageView) newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_avator);
            nameTextView = (TextView) newvideoDatingLayout.findViewById(R.id.txt_videodatinglayout_name);
            certificationImageView = (ImageView) newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_certification);
            tagsTextView = (TextView) newvideoDatingLayout.findViewById(R.id.txt_videodatinglayout_tags);
            tagImageView = (ImageView) newvideoDatingLayout.findViewById(R.id.img_videodatinglayout_tag);
            titleTextView = (TextView) newvideoDatingLayout.findViewById(R.id.txt_videodatinglayout_title);
            bottomButtonTextView = (TextView) newvideoDatingLayout.findViewById(R.id.blt_videodatinglayout_bottom_button);
            buttonTipsTextView = (TextView) newvideoDatingLayout.findViewById(R.id.txt_button_tips);
            priceTextView = (TextView) newvideoDatingLayout.findViewById(R.id.txt_videodatinglayout_price);
            closeImageView = (ImageView) newvideoDatingLayout.findViewById(R.id.img_close_newvideodatinglayout);
        }
    }

    /**
     * Builds parallel text and color arrays for DatingBubbleUtils. A "space" item gets the fixed
     * text "XX" instead of its content, and a color that fails to parse becomes 0. Any other error
     * returns null.
     */
    private SpannableStringBuilder buildBubbleText(List<VideoDatingData.ButtonBubble.Item> items) {
        try {
            List<Integer> colors = new ArrayList<>(items.size());
            List<String> texts = new ArrayList<>(items.size());
            for (int i = 0; i < items.size(); i++) {
                if ("space".equals(items.get(i).type)) {
                    texts.add(i, "XX");
                } else {
                    texts.add(i, items.get(i).content);
                }
                try {
                    colors.add(i, Color.parseColor(items.get(i).color));
                } catch (Exception ignore) {
                    colors.add(i, 0);
                }
            }
            int[] colorInt = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                colorInt[i] = colors.get(i);
            }
            return DatingBubbleUtils.build(texts.toArray(new String[texts.size()]), colorInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used by restoreDatingCard. Null data is refused, and the home activity is allowed whenever
     * data is present. Otherwise the busy rules of isReady apply, without logging and without
     * requiring this activity to be on top. An exception counts as allowed.
     */
    private boolean canShowDatingCard(VideoDatingData dating) {
        try {
            boolean canShow = false;
            if (dating == null) {
                return false;
            }
            if (this instanceof CPFXHomeActivity) {
                return true;
            }
            AppCompatActivity topActivity = AppManager.getInstance().getTopActivity();
            if (topActivity == null) {
                return false;
            }
            boolean isAvChatting = AvChatCache.getInstance().isAvChatting();
            if ((topActivity instanceof BaseActivity) && !(topActivity instanceof BaseTrtcVideoDatingActivity) && !isAvChatting && !(topActivity instanceof CPFXRechargeDialogActivity)) {
                if (topActivity instanceof CPFXRoomStartLiveNewActivity) {
                } else {
                    if (videoDatingLayout != null && videoDatingLayout.getVisibility() == View.VISIBLE) {
                        canShow = false;
                    } else {
                        if (newvideoDatingLayout != null && newvideoDatingLayout.getVisibility() == View.VISIBLE) {
                        } else {
                            canShow = true;
                        }
                    }
                }
            }
            return canShow;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Hands the launch to AVChatPageLauncher with this activity as the context.
     */
    public void launchAVChatPage(AVChatData data, int source, ImCheckResponse.ImCheck info, boolean isBeauty, int fromUid, String fromNick) {
        AVChatPageLauncher.launch(this, data, source, info, isBeauty, fromUid, fromNick);
    }
}
