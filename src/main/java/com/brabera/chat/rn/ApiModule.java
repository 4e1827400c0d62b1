/*
 * Connects a React Native JavaScript layer to the native app. Each @ReactMethod takes its
 * arguments from JS and calls app helpers, HTTP endpoints, dialogs or activities, answering
 * through a Promise where one is passed. The init-config methods share static state: a cached
 * config, a list of waiting promises, an in-flight flag and a request counter. Together these
 * merge close-together asks into one request and drop answers that have gone stale. Video dating
 * starts go through two throttled RxJava streams built in the constructor, then a permission
 * request, then a match check, and only then open a dating activity.
 */
package com.brabera.chat.rn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.commonLib.ContextApplication;
import com.commonLib.util.toast.ToastUtils;
import com.facebook.drawee.backends.pipeline.c_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hainan.liaodekaidef.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.brabera.chat.AppManager;
import com.brabera.chat.UpdateDialog;
import com.brabera.chat.login.flow.LoginManager;
import com.brabera.chat.account.manager.OneKeyLoginHelper;
import com.brabera.chat.base.ui.activity.BaseActivity;
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity;
import com.brabera.chat.base.ui.view.dialog.ConfirmDialog;
import com.brabera.chat.base.ui.view.dialog.GirlChargeDialog;
import com.brabera.chat.base.ui.view.dialog.GreetUseUpDialog;
import com.brabera.chat.base.ui.view.dialog.RealNameAuthDialog;
import com.brabera.chat.base.ui.view.dialog.TwoButtonDialog;
import com.brabera.chat.base.ui.view.dialog.VideoAuthDialog;
import com.brabera.chat.bean.Banner;
import com.brabera.chat.bean.Friends;
import com.brabera.chat.bean.HallMasterData;
import com.brabera.chat.bean.Update;
import com.brabera.chat.bean.http.CheckUpdateResponse;
import com.brabera.chat.bean.http.GetAuthInfoResponse;
import com.brabera.chat.bean.http.MsgSystem;
import com.brabera.chat.bean.http.UserCenterResponse;
import com.brabera.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.brabera.chat.biz.anim.big.InitCfgResponse;
import com.brabera.chat.biz.auth.CPFXVideoShowActivity;
import com.brabera.chat.biz.dating.NewVideoDatingActivity;
import com.brabera.chat.biz.dating.VideoDatingActivity;
import com.brabera.chat.biz.h5.CPFXBannerWebViewActivity;
import com.brabera.chat.biz.h5.CPFXKeFuActivity;
import com.brabera.chat.biz.initcfg.handler.InitCfgHandler;
import com.brabera.chat.biz.input.emoticons.json.GsonUtils;
import com.brabera.chat.biz.live.LiveLauncher;
import com.brabera.chat.biz.media.CPFXVideoAuthPlayActivity;
import com.brabera.chat.biz.media.CPFXVideoCropTrimActivity;
import com.brabera.chat.biz.p2p.SessionHelper;
import com.brabera.chat.biz.p2p.av.AvChatCache;
import com.brabera.chat.biz.permission.PermissionCallback2;
import com.brabera.chat.biz.permission.PermissionHelper;
import com.brabera.chat.biz.permission.PermissionSettingHelper;
import com.brabera.chat.biz.trtc.log.TrtcLogger;
import com.brabera.chat.biz.trtcdating.activity.start.GirlTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.activity.start.ManTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.activity.start.NewGirlTrtcVideoDatingActivity;
import com.brabera.chat.biz.trtcdating.views.VideoDatingView;
import com.brabera.chat.common.net.BaseJsonResponseHandler;
import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.common.net.RequestInterceptor;
import com.brabera.chat.common.utils.AppLogger;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.core.jump.JumpHelper;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.login.activity.CPFXLoginActivity;
import com.brabera.chat.message.dialog.DatingReceiveDialog;
import com.brabera.chat.message.unread.UnreadCountManager;
import com.brabera.chat.my.activity.CPFXUserInfoActivity;
import com.brabera.chat.security.AntiCodeHelper;
import com.brabera.chat.settings.CacheSettings;
import com.brabera.chat.utils.CacheUtils;
import com.brabera.chat.utils.CallStateManager;
import com.brabera.chat.utils.DatingKeys;
import com.brabera.chat.utils.EventBus;
import com.brabera.chat.utils.FileUploader;
import com.brabera.chat.utils.ImageLoader;
import com.brabera.chat.utils.PayUntils;
import com.brabera.chat.utils.Scene;
import com.brabera.chat.utils.ThreadUtils;
import com.brabera.chat.utils.TrackManager;
import com.brabera.chat.utils.UriUtils;
import com.brabera.chat.utils.VideoFrameUtils;
import com.yalantis.ucrop.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ApiModule";
    /**
     * Cached config handed to non-forced asks once it is marked real. Only promiseInitCfg sets it,
     * and only when no promise is waiting; resetInitCfg nulls it.
     */
    public static InitCfgResponse.InitCfgData initCfg;
    /**
     * Promises waiting for the next config answer. The list is static, so every module instance
     * shares it; promiseInitCfg resolves and then clears it.
     */
    public static List<Promise> initCfgPromiseList = new ArrayList<>();
    /**
     * Last value JS sent through setNotificationSwitch. Native code reads it through
     * isNotificationSwitch; it stays false until JS sets it.
     */
    private static boolean notificationSwitch;
    /**
     * Set synchronously while init subscribes, because Observable.create runs its lambda at
     * subscription. videoDatingStart pushes DatingEvent objects into it.
     */
    private ObservableEmitter emitter;
    private ObservableEmitter datingRequestEmitter;
    /**
     * Bound to the main looper, so work posted here may touch views and start activities even when
     * the bridge method runs on another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static debounce flag for beginToLive. It is set on entry and cleared 2000 ms later by a
     * delayed post.
     */
    private static boolean toLiveWating;
    /**
     * Per-instance guard that blocks repeated videoShow calls until the auth-info request has
     * answered.
     */
    private boolean isVideoShowClick = false;
    /**
     * True from the moment an initCfg request is sent until either of its callbacks runs. Together
     * with lastLoadInitCfgTime it decides whether retryFetchInitCfg skips a new request.
     */
    private static boolean isLoadInitCfg = false;
    /**
     * 防止1秒内重复请求initCfg接口
     */
    private static long lastLoadInitCfgTime = 0;
    /**
     * retryFetchInitCfg 的请求序号，用于丢弃过期的结果
     */
    private static int loadInitCfgCount = 0;
    /**
     * Set by startVideoCrop before the crop screen opens. It is public and static, so code outside
     * this module can settle it when the crop result arrives.
     */
    public static Promise cropPromise = null;
    //RN路由注册完成后，才能把路由推送给RN
    private static boolean rnRouteRegistOver = false;
    /**
     * Route payload waiting to be emitted to JS. passRoute2RN sends it once RN has reported that
     * its routes are registered, then clears it so it is sent only once.
     */
    public static WritableMap pushRouteContent = null;
    /**
     * 青少年模式是否初始化完成
     */
    public static boolean initAdolescentModel = false;

    public ApiModule(ReactApplicationContext context) {
        super(context);
        // Runs here so that both dating emitters exist before JS can call videoDatingStart or the
        // man/girl start methods.
        init();
    }

    private void init() {
        // Both streams use throttleFirst(1000 ms): the first event passes and any event in the
        // following 1000 ms is dropped, so its handler never runs. Example: calls at 0, 400 and
        // 1100 ms deliver only the 0 ms and 1100 ms events.
        Observable.<DatingEvent>create(source -> emitter = source).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<DatingEvent>() {

            @Override
            public void accept(DatingEvent dating) throws Exception {
                try {
                    final String uiData = dating.uiData;
                    final String scenario = dating.scenario;
                    //获取匹配渠道类型
                    final int channelType = (int) SharedPrefs.getInstance(getCurrentActivity(), "file_settings")
                            .get("match_channel_type", 2);

                    // The spinner is shown before the permission check. VideoDatingCallback and
                    // its match listener hide it on permission failure, on a busy call, on a check
                    // error and on a match.
                    loading(true, null);
                    // The consent dialog appears only when at least one of the four permissions is
                    // missing and LoginManager says a tip should be shown. The flow then continues
                    // only from the dialog's confirm action.
                    if (!PermissionHelper.hasPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    )
                            && LoginManager.getInstance().shouldShowPermissionTip()) {
                        ConfirmDialog dialog = new ConfirmDialog(getCurrentActivity(),
                                ConfirmDialog.PERMISSION_TITLE,
                                ConfirmDialog.PERMISSION_CONTENT, "确定", true,
                                () -> doVideoDating(channelType, uiData, scenario));
                        dialog.show();
                        return;
                    }
                    doVideoDating(channelType, uiData, scenario);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Second stream, carrying the man and girl dating requests together with their promises,
        // under the same 1000 ms throttle.
        Observable.<DatingRequest>create(source -> datingRequestEmitter = source).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<DatingRequest>() {

            @Override
            public void accept(final DatingRequest dating) throws Exception {
                final ReadableMap params = dating.params;
                final Promise promise = dating.promise;
                // When finishTop is true, the app returns to the home screen before the permission
                // check runs.
                if (params.hasKey("finishTop") && params.getBoolean("finishTop")) {
                    AppManager.backToHome();
                }
                // Same permission and tip gate as the first stream. Confirming the dialog
                // continues into doStartVideo.
                if (!PermissionHelper.hasPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                ) && LoginManager.getInstance().shouldShowPermissionTip()) {
                    ConfirmDialog dialog = new ConfirmDialog(getCurrentActivity(),
                            ConfirmDialog.PERMISSION_TITLE,
                            ConfirmDialog.PERMISSION_CONTENT, "确定", true,
                            () -> doStartVideo(params, dating, promise));
                    dialog.show();
                    return;
                }
                doStartVideo(params, dating, promise);
            }
        });

    }


    private void doStartVideo(ReadableMap params, DatingRequest dating, Promise promise) {
        // Requests the same four permissions. StartVideoCallback continues the flow on grant and
        // hides the spinner on denial.
        PermissionHelper.requestPermissions(new StartVideoCallback(this, params, dating, promise),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public String getName() {
        // JS reaches this module under this name.
        return "Api";
    }

    /**
     * 对JS端暴露出一些常量
     *
     * @return
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constant = new HashMap<>();
        // The alpha byte is masked off before hex formatting. Example: 0xFFFF5A5F becomes
        // 0x00FF5A5F, then "ff5a5f", then "#ff5a5f".
        constant.put("mainColor", "#" + Integer.toHexString(ContextCompat.getColor(ContextApplication.getContext(), R.color.main_color) & 0x00ffffff));
        constant.put("privacyPolicyUrl", ApiUrls.getUrl("/h5/guide/privacy_agreement"));
        constant.put("channel", LoginManager.getInstance().getChannel());
        constant.put("app", "sampleapp");
        constant.put("host", ApiUrls.getHost());
        constant.put("hostnews", ApiUrls.getNewsHost());
        constant.put("imageDomain", ApiUrls.getImageDomain());
        constant.put("isProduction", true);
        constant.put("versionRN", "0.63.5");
        constant.put("yituAppId", "YOUR_YITU_APP_ID");
        constant.put("yituAppKey", "YOUR_YITU_APP_KEY");
        constant.put("appName", ContextApplication.getContext().getString(R.string.app_short_name));
        constant.put("versionCode", 372);
        constant.put("versionName", "V1.0.7.2");
        // The launcher icon is decoded from resources and sent to JS as a base64 string.
        constant.put("ic_launcher_base64", ImageUtil.bitmapToBase64(BitmapFactory.decodeResource(ContextApplication.getContext().getResources(), R.mipmap.ic_launcher)));
        constant.put("styleType", "1");
        return constant;
    }


    /**
     * 获取公共参数
     *
     * @param promise
     */
    @ReactMethod
    void getPublicKeys(Promise promise) {
        WritableMap result = Arguments.createMap();
        Map<String, String> params = ImageLoader.getPublicParams();

        // Public params are copied first, so the channel, _app and _buvid entries written after
        // the loop override any same-named public keys.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }

        result.putString("channel", "" + LoginManager.getInstance().getChannel());
        result.putString("_app", LoginManager.getInstance().getAppName());
        result.putString("_buvid", HttpRestClient.readStoredBuvid());
        promise.resolve(result);
    }

    @ReactMethod
    void readPublicParams(Promise promise) {
        // Same public params as getPublicKeys, without the three extra entries.
        WritableMap map = Arguments.createMap();
        Map<String, String> params = ImageLoader.getPublicParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            map.putString(entry.getKey(), entry.getValue());
        }
        promise.resolve(map);
    }


    @ReactMethod
    void isNotifyPermissionOpen(Promise promise) {
        // Stays false if the notification check throws, so JS always receives a boolean.
        boolean isOpenNotificationPermission = false;
        try {
            //获取是否开启了通知权限
            isOpenNotificationPermission = NotificationManagerCompat.from(ContextApplication.getContext()).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        promise.resolve(isOpenNotificationPermission);
    }

    /**
     * 强制重新请求初始化参数
     */
    @ReactMethod
    void forceToAskInitCfg(Promise promise) {
        askInitCfg(true, promise);
    }

    /**
     * 请求初始化参数
     */
    @ReactMethod
    void askInitCfg(final Promise promise) {
        askInitCfg(false, promise);
    }

    /**
     * Runs on a ThreadUtils worker. There are three cases: a real cache with no force resolves at
     * once with a JSON string; a forced ask or a non-real cache refetches with the caller's
     * promise passed directly; no cache at all queues the promise and refetches for the shared
     * list.
     */
    private void askInitCfg(final boolean forceInit, final Promise promise) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (initCfg != null) {
                    if (initCfg.isReal() && !forceInit) {
                        promise.resolve(JSON.toJSONString(initCfg));
                    } else {
                        // A forced or not-yet-real refresh passes the caller's promise directly, so
                        // the answer is not cached. Promises already waiting in the shared list get
                        // the same answer.
                        retryFetchInitCfg(promise);
                    }
                } else {
                    //还没有数据，先把promise存起来，等请求结果回来后统一resolve
                    initCfgPromiseList.add(promise);
                    // A null direct promise makes the answer go through promiseInitCfg(data),
                    // which resolves everything queued in initCfgPromiseList.
                    retryFetchInitCfg(null);
                }
            }
        });
    }


    public static boolean isNotificationSwitch() {
        return notificationSwitch;
    }


    @ReactMethod
    public void setNotificationSwitch(boolean isOpen) {
        notificationSwitch = isOpen;
    }

    /**
     * Returns the opposite of initAdolescentModel, so it is true until JS reports the mode as
     * initialized.
     */
    public static boolean isInAdolescentModel() {
        if (initAdolescentModel) {
            return false;
        } else {
            return true;
        }
    }

    @ReactMethod
    void initAdolescentModel(boolean initAdolescentModel) {
        ApiModule.initAdolescentModel = initAdolescentModel;
        // true selects Scene.normal and false selects Scene.busy in CallStateManager.
        if (initAdolescentModel) {
            CallStateManager.setScene(Scene.normal);
        } else {
            CallStateManager.setScene(Scene.busy);
        }
    }

    /**
     * 本地选取视频统一做检测
     *
     * @param path
     * @param promise
     */
    @ReactMethod
    void checkLocalVideoShow(final String path, final Promise promise) {
        try {
            Uri uri = Uri.parse(path);
            // The content or file URI is resolved to a filesystem path. An empty result rejects
            // with the unreadable-video message below.
            String moviePath = UriUtils.getPath(getReactApplicationContext(), uri);
            if (!TextUtils.isEmpty(moviePath)) {
                // 获取本地视频文件名
                String movieFileName = moviePath.substring(moviePath.lastIndexOf("/") + 1);
                AppLogger.getInstance().d("movieFileName:" + movieFileName);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(moviePath);
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // A missing duration counts as 0 and is rejected as too short. Non-numeric text
                // throws NumberFormatException, which the outer catch turns into a rejection
                // carrying its message.
                int duration = TextUtils.isEmpty(durationStr) ? 0 : Integer.valueOf(durationStr);
                // Accepts 4500 to 18000 ms inclusive. Example: 4400 ms is rejected, 12000 ms
                // passes and 18001 ms is rejected.
                if (duration < 4500 || duration > 18000) {//太短或者太长提示
                    promise.reject(new Throwable("请选择一段5~15秒的视频"));
                } else {
                    // The thumbnail is taken from the original path argument, not the resolved
                    // moviePath. It is saved under a random name from 0 to 999 plus .png, so names
                    // can repeat across calls.
                    Bitmap desBitmap = VideoFrameUtils.getVideoThumbnail(path);
                    String desPath = VideoFrameUtils.saveBitmap(new Random().nextInt(1000) + ".png", desBitmap);
                    promise.resolve("file://" + desPath);
                }
            } else {
                promise.reject(new Throwable("无法读取该视频"));
            }
        } catch (Exception e) {
            promise.reject(new Throwable(e.getMessage()));
        }
    }


    @ReactMethod
    void beginToLive() {
        // While the flag is set, further calls return at once.
        if (toLiveWating) return;
        toLiveWating = true;
        handler.post(() -> {
            // The top activity is read when the post runs on the main thread. If none exists,
            // nothing launches, but the flag still resets after 2000 ms.
            AppCompatActivity currentActivity = AppManager.getInstance().getTopActivity();
            if (currentActivity != null) {
                LiveLauncher.start(new WeakReference<>(currentActivity));
            }
        });
        // Clears the guard 2000 ms after the first call, whether or not a launch happened.
        handler.postDelayed(() -> toLiveWating = false, 2000);
    }

    @ReactMethod
    void loading(boolean show, Promise promise) {
        // Only BaseActivity offers the spinner API. For any other activity only the promise is
        // resolved.
        if (getCurrentActivity() instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) getCurrentActivity();
            handler.post(() -> {
                if (show) {
                    activity.loading();
                } else {
                    activity.dismissProgerssDialog();
                }
            });
        }
        // The promise resolves immediately, before the posted show or hide runs. Native callers
        // pass null here.
        if (promise != null) {
            promise.resolve(true);
        }
    }

    @ReactMethod
    void jumpHome(Promise promise) {
        AppManager.backToHome();
    }

    @ReactMethod
    void finishTop(Promise promise) {
        Activity activity = AppManager.getInstance().getTopActivity();
        // Finishes the top activity only when it is an RN screen and not the home screen, so home
        // is never closed this way.
        if (activity instanceof RNActivity && !(activity instanceof CPFXHomeActivity)) {
            activity.finish();
        }
    }

    @ReactMethod
    void currentIsHomeActivity(Promise promise) {
        // Resolves true only when the top activity is the home activity.
        promise.resolve(AppManager.getInstance().getTopActivity() instanceof CPFXHomeActivity);
    }

    @ReactMethod
    void report(String data) {
        CallStateManager.report(data);
    }


    //清理缓存弹框
    @ReactMethod
    void clearCacheDialog(Promise promise) {
        final Activity activity = AppManager.getInstance().getTopActivity();
        if (activity != null) {
            // The dialog attaches to the top activity, and clearing uses that same activity as its
            // context.
            final TwoButtonDialog clearDialog = new TwoButtonDialog(activity);
            clearDialog.setCanceledOnTouchOutside(true);
            clearDialog.setMessage("是否确认清除？");
            // The positive action runs on the main handler and dismisses the dialog after
            // clearing.
            clearDialog.setPositiveButton(activity.getResources().getString(R.string.btn_ok), view -> handler.post(() -> {
                try {
                    // Full cache clearing runs only when CacheSettings is both enabled and
                    // available. The calls after it run either way.
                    if (CacheSettings.getInstance().isEnabled() && CacheSettings.getInstance().isAvailable())
                        CacheUtils.clearAllCache(activity);
                    c_2.a().a();
                    f.r.a.b.d_2.j().b();
                    f.r.a.b.d_2.j().c();
                    // Resolves with the cache size measured after clearing.
                    promise.resolve(CacheUtils.getTotalCacheSize(activity));
                } catch (Exception e) {
                    // Any failure while clearing still reports the current size. The promise is
                    // rejected only if the size lookup itself throws.
                    try {
                        promise.resolve(CacheUtils.getTotalCacheSize(activity));
                    } catch (Exception e2) {
                        promise.reject(e2);
                    }
                }

                clearDialog.dismiss();
            }));
            clearDialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), view -> {
                clearDialog.dismiss();
                // Cancelling rejects with "dismiss", so JS can tell a cancel apart from a finished
                // clear.
                promise.reject(new Exception("dismiss"));
            });
            clearDialog.show();
        }
    }

    //查询缓存
    @ReactMethod
    void getAppCacheSize(Promise promise) {
        try {
            AppCompatActivity currentActivity = AppManager.getInstance().getTopActivity();
            if (currentActivity != null) {
                // Resolves with the total cache size measured against the top activity.
                promise.resolve(CacheUtils.getTotalCacheSize(currentActivity));
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    //版本检测
    @ReactMethod
    void detectUpdate() {
        Map<String, String> params = ImageLoader.getPublicParams();
        // The request body is the public params plus channel.
        params.put("channel", LoginManager.getInstance().getChannel() + "");
        HttpRestClient.postSilently(ApiUrls.getUrl("/check/update_version"), new RequestParams(params), new CallbackResponseHandler(CheckUpdateResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if (rsp.getResult() == 1) {
                    CheckUpdateResponse response = (CheckUpdateResponse) rsp;
                    if (response.getData() != null) {
                        //有新版本，弹出升级弹框
                        if (response.getData().getUpdateType() > 1) {
                            AppCompatActivity activity = AppManager.getInstance().getTopActivity();
                            if (activity != null) {
                                Dialog dialog = new UpdateDialog(activity,
                                        "V" + response.getData().getNewestVersion(),
                                        response.getData().getUpdateMessage(),
                                        response.getData().getUpdateType(),
                                        response.getData().getUpdateUrl(),
                                        response.getData().getJumpUrl());
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        } else if (response.getData().getUpdateType() == 1) {
                            ToastUtils.show("当前已是最新版本");
                        }
                    }
                }
            }
        });
    }

    //版本检测
    @ReactMethod
    void dialogUpdate(String jsonData, Promise promise) {
        AppCompatActivity activity = AppManager.getInstance().getTopActivity();
        // The JSON is parsed with fastjson into Update.
        Update update = JSON.parseObject(jsonData, Update.class);
        //有新版本，弹出升级弹框
        if (update.getUpdateType() > 1 && activity != null) {
            Dialog dialog = new UpdateDialog(activity,
                    "V" + update.getNewestVersion(),
                    update.getUpdateMessage(),
                    update.getUpdateType(),
                    update.getUpdateUrl(),
                    update.getJumpUrl());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    promise.resolve("true");
                }
            });
            dialog.show();
        } else {
            promise.resolve("true");
        }
    }

    @ReactMethod
    void getYituSignature(String signatureNonce, Promise promise) {
        // The nonce is appended to the app id with no separator, then signed with the app key
        // through SignatureUtils.
        String dataTemp = "YOUR_YITU_APP_ID" + signatureNonce;
        try {
            promise.resolve(SignatureUtils.sign(dataTemp, "YOUR_YITU_APP_KEY"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Post
     *
     * @param path
     * @param params
     * @param promise
     */
    @ReactMethod
    void post(String path, ReadableMap params, final Promise promise) {
        // Each JS key and value is copied twice: stringParams holds string forms for the form body
        // on top of the public params, and realParams keeps the original types for
        // RequestInterceptor.
        final Map<String, String> stringParams = ImageLoader.getPublicParams();
        final Map<String, Object> realParams = new HashMap<>();
        boolean needFrontEndToken = false;
        if (params != null) {
            ReadableMapKeySetIterator it = params.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                // ReadableUtils converts each JS value to a Java object. Null results are skipped
                // and never sent.
                Object value = ReadableUtils.getValue(params, key);
                // The mere presence of an anticode key triggers a token fetch, whatever value JS
                // gave it.
                if (TextUtils.equals("anticode", key)) {
                    needFrontEndToken = true;
                }
                if (value != null) {
                    stringParams.put(key, value.toString());
                    realParams.put(key, value);
                }
            }
        }
        if (needFrontEndToken) {
            // A non-empty token overwrites anticode. An empty token leaves the value JS sent. The
            // request is sent from the callback in both cases.
            AntiCodeHelper.INSTANCE.getToken((statusCode, content, token) -> {
                if (!TextUtils.isEmpty(token)) {
                    stringParams.put("anticode", token);
                }
                realPost(path, promise, stringParams, realParams);
            });
        } else {
            realPost(path, promise, stringParams, realParams);
        }

    }

    private void realPost(String path, final Promise promise, final Map<String, String> stringParams, final Map<String, Object> realParams) {
        // Created once per call and filled only by resolveResult.
        final WritableMap result = Arguments.createMap();
        HttpRestClient.postSilently(ApiUrls.getUrl(path), new RequestParams(stringParams), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport failures reject with the status code as the error code and the body as
                // the message.
                promise.reject(String.valueOf(statusCode), responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only 2xx answers are resolved. Any other code that reaches onSuccess is rejected
                // with an empty IOException.
                if (statusCode >= 200 && statusCode < 300) {
                    // When the interceptor takes the response, JS is answered only if it sent
                    // needResult equal to "true" in any case, such as "TRUE". Otherwise no answer
                    // is sent.
                    if (!RequestInterceptor.intercept(responseString, realParams)) {
                        resolveResult(statusCode, headers, responseString);
                    } else {
                        if ("true".equalsIgnoreCase(stringParams.get("needResult"))) {
                            resolveResult(statusCode, headers, responseString);
                        }
                    }
                } else {
                    promise.reject(String.valueOf(statusCode), responseString, new IOException());
                }
            }

            private void resolveResult(int statusCode, Header[] headers, String responseString) {
                result.putInt("statusCode", statusCode);
                result.putString("response", responseString);
                // Headers are flattened into a map, so for repeated names only the last value is
                // kept.
                WritableMap headerMap = new WritableNativeMap();
                if (headers != null && headers.length > 0) {
                    for (Header header : headers) {
                        headerMap.putString(header.getName(), header.getValue());
                    }
                }
                result.putMap("headers", headerMap);
                promise.resolve(result);
            }
        });
    }

    @ReactMethod
    void bannerJump(String jsonData) {
        Banner banner = JSON.parseObject(jsonData, Banner.class);
        // The banner's type is passed separately, along with the banner object itself, to
        // JumpHelper.
        JumpHelper.bannerJump(new WeakReference<>(getCurrentActivity()), banner, banner.getType());
    }

    @ReactMethod
    void intoUserPage(final ReadableMap param) {
        // A uid is required. Without it the call returns silently.
        if (!param.hasKey("uid")) {
            return;
        }
        // uid is read before posting, so a uid that is not an int fails in the bridge call rather
        // than on the main thread.
        final int toUid = param.getInt("uid");

        // The activity start and click tracking run on the main thread.
        handler.post(() -> {
            if (!param.hasKey("uid")) {
                return;
            }
            String sa_page_module = "";
            if (param.hasKey("sa_page_module")) {
                sa_page_module = param.getString("sa_page_module");
            }
            Intent intent = new Intent(getCurrentActivity(), CPFXUserInfoActivity.class);
            TrackManager.getInstance().trackClick("home", "abort_me", "" + toUid);
            intent.putExtra("touid", toUid);
            intent.putExtra("sa_page_module", sa_page_module);
            // screenshot is forwarded as the webappface extra, or an empty string when absent.
            intent.putExtra("webappface", param.hasKey("screenshot") ? param.getString("screenshot") : "");
            getCurrentActivity().startActivity(intent);
        });
    }

    @ReactMethod
    void jumpPage(String type, String param) {
        final AppCompatActivity currentActivity = AppManager.getInstance().getTopActivity();
        if (currentActivity != null) {
            // The top activity is passed weakly, so a pending jump does not keep it alive.
            JumpHelper.jumpPage(new WeakReference<>(currentActivity), type, param);
        }
    }

    @ReactMethod
    void openDialog(String type, String message, Promise promise) {
        // An unknown type opens nothing. The promise resolves right after the dialog is shown,
        // without waiting for the user.
        switch (type) {
            case "recharge":
                Activity rechargeActivity = AppManager.getInstance().getTopActivity();
                if (rechargeActivity != null) {
                    rechargeActivity.startActivity(CPFXRechargeDialogActivity.newIntent(rechargeActivity, null));
                    // The recharge screen opens with a slide-in from the bottom.
                    rechargeActivity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
                break;
            case "realnameAuth":
                new RealNameAuthDialog(getCurrentActivity(), "去实名认证", message, null).show();
                break;
            case "videoAuth":
                new VideoAuthDialog(getCurrentActivity(), "去视频认证", message).show();
                break;
        }
        if (promise != null) {
            promise.resolve(true);
        }
    }

    @ReactMethod
    void officialJump(final ReadableMap data) {
        try {
            MsgSystem msgSystem = new MsgSystem();
            // url and cat are both required. A missing key throws, and the exception is printed
            // and dropped.
            msgSystem.setUrl(data.getString("url"));
            msgSystem.setCat(data.getInt("cat"));
            JumpHelper.officialJump(new WeakReference<>(getCurrentActivity()), msgSystem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    void startP2PSession(String type, String uid) {
        SessionHelper.startP2PSession(getCurrentActivity(), type, null, uid);
    }

    @ReactMethod
    void startGroupSession(ReadableArray uids) {
        List<Friends> friends = new ArrayList<>();
        // Each element is serialized with fastjson and read back with Gson into a Friends object.
        ArrayList<Object> uidArray = uids.toArrayList();
        for (int i = 0; i < uidArray.size(); i++) {
            friends.add(GsonUtils.fromJsonUnbounded(JSON.toJSONString(uidArray.get(i)), Friends.class));
        }
        SessionHelper.startGroupSession(getCurrentActivity(), friends);
    }

    @ReactMethod
    void getUnreadCount(int type, Promise promise) {
        promise.resolve(UnreadCountManager.getInstance().getUnreadCount(type));
    }

    /**
     * 充值
     */
    @ReactMethod
    void StartRecharge(int type, int goodid, int price, String notify_ip, String notify_way, Promise promise) {
        // All recharge handling, including settling the promise, is delegated to PayUntils.
        PayUntils.Companion.startRecharge(type, goodid, price, notify_ip, notify_way, promise);
    }

    @ReactMethod
    void getUserChatRoomInfo(String param) {
        // The room id is sent with the public params. On success the response fields are mapped
        // into HallMasterData to enter the room, and failures are ignored.
        Map<String, String> urlParams = ImageLoader.getPublicParams();
        urlParams.put("roomid", param);
        HttpRestClient.postSilently(ApiUrls.getUrl("/live/room/user_chatroom_info"), new RequestParams(urlParams), new CallbackResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if (rsp.getResult() == 1) {
                    ChatRoomUserInfoResponse response = (ChatRoomUserInfoResponse) rsp;
                    if (response.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomUserInfo = response.getData();
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(chatRoomUserInfo.getRoomid());
                        hallMasterData.setNumid(chatRoomUserInfo.getNumid());
                        hallMasterData.setAppface(chatRoomUserInfo.getMasterIcon());
                        hallMasterData.setNickname(chatRoomUserInfo.getMasterName());
                        hallMasterData.setRoomname(chatRoomUserInfo.getRoomname());
                        hallMasterData.setChatRoomid(chatRoomUserInfo.getChatRoomid());
                        hallMasterData.setPull_stream(chatRoomUserInfo.getPushStream());
                        hallMasterData.setRoombg(chatRoomUserInfo.getRoombg());
                        JumpHelper.enterLiveRoom(new WeakReference<>(getCurrentActivity()), hallMasterData, false);
                    }
                }
            }
        });
    }

    @ReactMethod
    void spPut(String fileName, String key, Dynamic value) {
        // A JS number is stored as an int, null removes the entry.
        Object v = value.getType() == ReadableType.Boolean ? (Object) value.asBoolean()
                : value.getType() == ReadableType.Number ? (Object) value.asInt()
                : value.isNull() ? null : value.asString();
        // Example: the number 3.7 is stored as 3 because asInt truncates, while strings and
        // booleans are stored as they are.
        SharedPrefs.getInstance(this.getReactApplicationContext(), fileName).put(key, v);
    }

    @ReactMethod
    void gotoCustomerService(String url) {
        CPFXKeFuActivity.start(url, getCurrentActivity());
    }

    /**
     * 把应用退到后台
     */
    @ReactMethod
    void enterHome() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // Passing true moves the whole task to the background, even when this activity is not
            // the task root.
            activity.moveTaskToBack(true);
        }
    }

    @ReactMethod
    void nativeRefreshTracePoint() {
        // Posts the refresh event with an empty payload.
        EventBus.post(DatingKeys.REFRESH_TRACE_POINT, "");
    }

    /**
     * 是否正在通话中
     */
    @ReactMethod
    void isChating(final Promise promise) {
        // Answers with the string "in" or "out", not a boolean.
        promise.resolve(AvChatCache.getInstance().isAvChatting() ? "in" : "out");
    }

    @ReactMethod
    void notifyGetPoint(final Promise promise) {
        try {
            Activity activity = AppManager.getInstance().getTopActivity();
            // Only the home activity handles GET_POINT, and it receives the promise through
            // EventBus. Any other screen rejects at once.
            if (activity instanceof CPFXHomeActivity) {
                EventBus.request(DatingKeys.GET_POINT, promise);
            } else {
                promise.reject(new Throwable("not on the home screen"));
            }

        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    void videoDatingStart(String uiData, String scenario) {
        try {
            // A missing emitter triggers init to rebuild the streams. This call is not delivered,
            // so JS must call again.
            if (emitter == null) {
                init();
                return;
            }
            emitter.onNext(new DatingEvent(uiData, scenario));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    void msgTabMoreFunc() {
        // The payload is the current time in milliseconds, as a string.
        EventBus.post(DatingKeys.MSG_TAB_MORE, System.currentTimeMillis() + "");
    }

    @ReactMethod
    void manVideoDatingStart(ReadableMap params, final Promise promise) {
        try {
            if (datingRequestEmitter == null) {
                init();
                return;
            }
            // Type 1 marks the man flow and type 2 the girl flow. VideoMatchListener.onMatched
            // picks the activity from this type.
            datingRequestEmitter.onNext(new DatingRequest(params, promise, (short) 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    void girlVideoDatingStart(ReadableMap params, final Promise promise) {
        try {
            if (datingRequestEmitter == null) {
                init();
                return;
            }
            datingRequestEmitter.onNext(new DatingRequest(params, promise, (short) 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    void videoDatingStep2Action() {
        // An empty datingReceiveId opens the withdraw page directly. Otherwise a dialog lets the
        // user choose between withdrawing and chatting with that id.
        final String datingReceiveId = (String) SharedPrefs.getInstance(getCurrentActivity(), "file_settings").get("datingReceiveId", "");
        if (TextUtils.isEmpty(datingReceiveId)) {
            goWithDraw();
        } else {
            new DatingReceiveDialog(getCurrentActivity(), new DatingReceiveDialog.Callback() {
                @Override
                public void onWithdraw() {
                    goWithDraw();
                }

                @Override
                public void onChat() {
                    SessionHelper.openSession(getCurrentActivity(), datingReceiveId);
                }
            })
                    .show();
        }
    }


    @ReactMethod
    void upLoadQiniu(String filePath, String token, String mimeType, Promise promise) {
        // The URI is resolved to a file path before upload.
        String imagePath = UriUtils.getPath(ContextApplication.getContext(), Uri.parse(filePath));
        Configuration config = new Configuration.Builder().build();
        UploadManager uploadManager = new UploadManager(config);
        // The uid and the current milliseconds are concatenated with no separator. Example: uid 42
        // at 1000 ms gives "421000".
        String uploadKey = String.valueOf(UserLoginInfo.getInstance().getUid()) + System.currentTimeMillis();
        // Options are empty extra params, the given MIME type, CRC checking on, a no-op progress
        // handler, and a cancel signal that always returns false, so the upload is never
        // cancelled.
        UploadOptions options = new UploadOptions(new HashMap<>(), mimeType, true, (progressKey, percent) -> {
        }, () -> false);


        uploadManager.put(imagePath, uploadKey, token, (resultKey, info, response) -> {
            // A null info leaves the promise unanswered and logs nothing.
            if (info == null) {
                return;
            }
            AppLogger.getInstance().logWithTag("uploadQiniu", info);
            try {
                // Status 200 resolves with the upload key so JS can refer to the stored object.
                // Any other status rejects with code "1".
                if (info.statusCode == 200) {
                    promise.resolve(uploadKey);
                } else {
                    promise.reject("1", "提交失败，请重新提交");
                }
            } catch (Exception ex) {
                promise.reject("0", "");
            }
        }, options);
    }


    private void goWithDraw() {
        Intent intent = new Intent(getCurrentActivity(), CPFXBannerWebViewActivity.class);
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(getCurrentActivity(), "file_settings");
        // make_url comes from the init config. When it is empty, the /event/make URL is used
        // instead.
        String apiUrl = (String) sharedPrefs.get("make_url", "");
        if (TextUtils.isEmpty(apiUrl)) {
            apiUrl = ApiUrls.getUrl("/event/make");
        }
        // "&step=2" is appended as-is to whichever URL was chosen.
        intent.putExtra("hall_master_data", apiUrl + "&step=" + 2);
        intent.putExtra("title", getCurrentActivity().getString(R.string.my_income));
        getCurrentActivity().startActivity(intent);
    }

    private void doVideoDating(final int channelType, final String uiData, String scenario) {
        // Asks for the four dating permissions. VideoDatingCallback continues the flow or hides
        // the spinner.
        PermissionHelper.requestPermissions(new VideoDatingCallback(this, channelType, uiData, scenario),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }


    @ReactMethod
    void startVideoCrop(final ReadableMap params, final Promise promise) {

        // Only the two storage permissions are needed to read and trim a local video.
        PermissionHelper.requestPermissions(new PermissionCallback2() {
            @Override
            public void onSuccess() {
                try {
                    // Stored before the top-activity check, so it is replaced even when no crop
                    // screen opens.
                    cropPromise = promise;
                    ComponentActivity activity = AppManager.getInstance().getTopActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, CPFXVideoCropTrimActivity.class);
                        String uriStr = params.getString("uri");
                        Uri uri = Uri.parse(uriStr);
                        String moviePath = UriUtils.getPath(ContextApplication.getContext(), uri);
                        intent.putExtra("path", moviePath);
                        AppLogger.getInstance().log(moviePath);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // setDataSource throws IllegalArgumentException for a path it cannot open,
                        // and the catch below rejects the promise.
                        retriever.setDataSource(moviePath);
                        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        retriever.release();
                        // Missing width or height metadata makes parseInt throw
                        // NumberFormatException. It is an IllegalArgumentException, so it is
                        // caught and rejected as well.
                        intent.putExtra("width", Integer.parseInt(width));
                        intent.putExtra("height", Integer.parseInt(height));
                        // Request code 189 marks the crop result when it comes back to the
                        // activity.
                        activity.startActivityForResult(intent, 189);
                    }
                } catch (IllegalArgumentException | IOException e) {
                    e.printStackTrace();
                    promise.reject(new Throwable(e.getMessage()));
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @ReactMethod
    void showPermissionSettingDialog(ReadableArray permissons) {
        // Entries that are not strings are dropped before the settings dialog is shown.
        List<Object> permissonsArray = ReadableUtils.toList(permissons);
        ArrayList<String> permissonsStr = new ArrayList<>();
        for (int i = 0; i < permissonsArray.size(); i++) {
            Object object = permissonsArray.get(i);
            if (object instanceof String) {
                permissonsStr.add((String) object);
            }
        }
        PermissionSettingHelper.showSettingDialog(getCurrentActivity(), permissonsStr);
    }

    @ReactMethod
    void showRecordPermissionSettingDialog(ReadableArray permissons) {
        ConfirmDialog dialog = new ConfirmDialog(getCurrentActivity(),
                ConfirmDialog.PERMISSION_TITLE,
                ConfirmDialog.PERMISSION_CONTENT, "确定", true, () -> {
            // The conversion and the settings dialog run only after the user confirms the
            // permission notice.
            List<Object> permissonsArray = ReadableUtils.toList(permissons);
            ArrayList<String> permissonsStr = new ArrayList<>();
            for (int i = 0; i < permissonsArray.size(); i++) {
                Object object = permissonsArray.get(i);
                if (object instanceof String) {
                    permissonsStr.add((String) object);
                }
            }
            PermissionSettingHelper.showSettingDialog(getCurrentActivity(), permissonsStr);
        });
        dialog.show();
    }

    /**
     * 上传打招呼图片
     */
    @ReactMethod
    void uploadGreetingImage(String imageUri, final Promise promise) throws IOException {
        // type 3 is sent with the public params, device name and version code.
        Map<String, String> params = ImageLoader.getPublicParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        params.put("type", "3");

        // The listener is set on the shared FileUploader singleton before uploading. A later
        // upload call from any method replaces it, and callbacks then go to the newest listener.
        FileUploader.getInstance().setListener(new FileUploader.Listener() {
            @Override
            public void onError(int statusCode) {
                promise.reject(new Exception("上传照片失败"));
            }

            @Override
            public void onResponse(int statusCode, String content) {
                AppLogger.getInstance().log(content);
                // Parsing, toasts and the charge dialog run on the main thread.
                handler.post(() -> {
                    try {
                        final Gson gson = new Gson();
                        UserCenterResponse response = gson.fromJson(content, UserCenterResponse.class);
                        if (response == null) {
                            promise.reject(new Exception("上传照片失败"));
                        } else {
                            // Result 1 resolves true. The video-auth code shows the charge dialog,
                            // 24 stays silent and any other code toasts the server message, and
                            // all three resolve false. A null parse rejects.
                            if (response.getResult() == 1) {
                                promise.resolve(true);
                            } else if (response.getResult() == GirlChargeDialog.CODE_NEED_VIDEO_AUTH) {
                                showGirlChargeDialog(response.getResult(), response.getMsg());
                                promise.resolve(false);
                            } else if (response.getResult() == 24) {
                                promise.resolve(false);
                            } else {
                                ToastUtils.show(response.getMsg());
                                promise.resolve(false);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        ToastUtils.show("上传照片失败，请重试");
                        promise.resolve(false);
                    }

                });
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        // Read failures throw IOException out of the bridge method before any upload starts.
        byte[] data = FileUtils.getBytesFromUri(ContextApplication.getContext(), imageUri);
        // The file name is the current milliseconds followed by the uid, sent in the "msg" field.
        FileUploader.getInstance().uploadBytes(data, System.currentTimeMillis() + String.valueOf(UserLoginInfo.getInstance().getUid()), "msg", ApiUrls.getUrl("/social/autoreply/add"), params);
    }

    @ReactMethod
    void uploadIDCardImage(String imageUri, String postion, final Promise promise) throws IOException {
        final Map<String, String> params = ImageLoader.getPublicParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        // The "postion" key is sent as spelled, carrying the caller's value.
        params.put("postion", postion);

        FileUploader uploader = FileUploader.getInstance();
        uploader.setListener(new FileUploader.Listener() {
            @Override
            public void onError(int statusCode) {
                promise.reject(new Exception("上传身份证失败"));
            }

            @Override
            public void onResponse(int statusCode, String content) {
                AppLogger.getInstance().log(content);
                final Gson gson = new Gson();
                // Parsed on the uploader's callback thread. Any result other than 1 rejects with
                // the server message, and bad JSON rejects with the fixed failure text.
                try {
                    UserCenterResponse response = gson.fromJson(content, UserCenterResponse.class);
                    if (response == null) {
                        promise.reject(new Exception("上传身份证失败"));
                    } else {
                        if (response.getResult() == 1) {
                            promise.resolve(true);
                        } else {
                            promise.reject(new Exception(response.getMsg()));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    promise.reject(new Exception("上传身份证失败"));
                }
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        byte[] data = FileUtils.getBytesFromUri(ContextApplication.getContext(), imageUri);
        // Uploaded in the "photo" field to the ID-card endpoint.
        uploader.uploadBytes(data, System.currentTimeMillis() + String.valueOf(UserLoginInfo.getInstance().getUid()), "photo", ApiUrls.getUrl("/account/uploadIDcard"), params);
    }

    @ReactMethod
    void uploadRecord(String recordTime, String path, final Promise promise) {
        // The size parameter comes from File.length, which is 0 when the file does not exist.
        File file = new File(path);

        final Map<String, String> params = ImageLoader.getPublicParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        params.put("duration", recordTime);
        params.put("size", file.length() + "");
        // type 2 is sent to the same endpoint the greeting image uses.
        params.put("type", "2");

        final FileUploader uploader = FileUploader.getInstance();

        final BaseActivity activity = (BaseActivity) getCurrentActivity();
        if (activity != null) {
            // The spinner is shown before the upload, and both listener callbacks dismiss it on
            // the main thread.
            activity.loading();
        }

        uploader.setListener(new FileUploader.Listener() {
            @Override
            public void onError(int statusCode) {
                // Failure resolves false rather than rejecting, after a toast.
                handler.post(() -> {
                    if (activity != null) {
                        activity.dismissProgerssDialog();
                    }
                    ToastUtils.show("保存失败，请重试");
                    promise.resolve(false);
                });
            }

            @Override
            public void onResponse(final int statusCode, final String content) {
                handler.post(() -> {
                    if (activity != null) {
                        activity.dismissProgerssDialog();
                    }
                    try {
                        // When the interceptor takes the response, the method returns here without
                        // settling the promise.
                        if (RequestInterceptor.intercept(content, null)) {
                            return;
                        }
                        final Gson gson = new Gson();
                        HttpBaseResponse response = gson.fromJson(content, HttpBaseResponse.class);
                        if (response == null) {
                            ToastUtils.show(ContextApplication.getContext().getString(R.string.fail_to_net));
                        } else {
                            if (response.getResult() == 1) {
                                ToastUtils.show("保存成功");
                                promise.resolve(true);
                            } else if (response.getResult() == GirlChargeDialog.CODE_NEED_VIDEO_AUTH) {
                                // The video-auth dialog is opened through openDialog with a null
                                // promise, so nothing is resolved twice.
                                openDialog("videoAuth", response.getMsg(), null);
                                promise.resolve(false);
                            } else if (response.getResult() == 24) {
                                promise.resolve(false);
                            } else {
                                ToastUtils.show(response.getMsg());
                                promise.resolve(false);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        ToastUtils.show("保存失败，请重试");
                        promise.resolve(false);
                    }
                });
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        // The name is milliseconds, uid and ".wav", sent in the "msg" field with the audio/wav
        // type.
        uploader.uploadFile(file, System.currentTimeMillis() + "" + UserLoginInfo.getInstance().getUid() + ".wav", "msg", ApiUrls.getUrl("/social/autoreply/add"), params, "audio/wav");
    }

    @ReactMethod
    void showGreetUseUpDialog(String title, String description, String btnLabel, boolean isToCamera, String url) {
        handler.post(() -> {
            // The top activity is read on the main thread when the post runs, and nothing is shown
            // if there is none.
            final Activity activity = AppManager.getInstance().getTopActivity();
            if (activity != null) {
                new GreetUseUpDialog(activity, title, description, btnLabel, isToCamera, url).show();
            }
        });
    }

    @ReactMethod
    void rnRouteRegistOver(Promise promise) {
        // Once set, any route that arrives later is emitted at once by passRoute2RN.
        rnRouteRegistOver = true;
        passRoute2RN();
    }

    /**
     * Works in either order: a route queued before registration waits for the flag, and a flag set
     * first waits for a route.
     */
    public static void passRoute2RN() {
        if (rnRouteRegistOver && pushRouteContent != null) {//把路由 push 给rn,rn 触发跳转
            EventEmitterModule.emitEvent("pushRouteContent", pushRouteContent);
            pushRouteContent = null;
        }
    }

    public static void promiseInitCfg(final InitCfgResponse.InitCfgData initCfgData) {
        // A worker hop that then calls the two-argument overload, which posts another task, so the
        // waiting list is handled two tasks later.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                promiseInitCfg(initCfgData, initCfgPromiseList);
            }
        });
    }

    public static void promiseInitCfg(final InitCfgResponse.InitCfgData initCfgData, final List<Promise> promises) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // With no waiters the data becomes the cache. With waiters each one gets the same
                // JSON string, the list is cleared and initCfg keeps its previous value. Example:
                // two waiters both receive one string and the cache stays null.
                if (promises.isEmpty()) {
                    initCfg = initCfgData;
                } else {
                    final String json = JSON.toJSONString(initCfgData);
                    for (Promise promise : promises) {
                        promise.resolve(json);
                    }
                    promises.clear();
                }
            }
        });
    }


    public static void resetInitCfg() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Bumping the counter makes the answer of any in-flight request stale. Waiting
                // promises are removed and the cache is cleared.
                loadInitCfgCount++;
                initCfgPromiseList.clear();
                initCfg = null;
            }
        });
    }

    /**
     * 重新请求initCfg，1秒内正在请求时不重复请求
     */
    private void retryFetchInitCfg(final Promise directPromise) {
        // The call is skipped only while a request is in flight and one started under 1000 ms ago.
        // At 1200 ms a second request goes out even if the first is still pending. The first one's
        // answer is then dropped by the requestId check. A skipped caller's own promise waits in
        // the shared list for the answer in flight.
        if (isLoadInitCfg
                && System.currentTimeMillis() - lastLoadInitCfgTime < 1000) {
            if (directPromise != null) {
                initCfgPromiseList.add(directPromise);
            }
            return;
        }

        // The timestamp is recorded only when a request actually goes out.
        lastLoadInitCfgTime = System.currentTimeMillis();

        isLoadInitCfg = true;
        // Example: this request gets id 5. If resetInitCfg or a newer request moves the counter to
        // 6, the answer for 5 fails the 5 != 6 check and is dropped.
        final int requestId = ++loadInitCfgCount;
        Map<String, String> initCfgParams = ImageLoader.getPublicParams();

        HttpRestClient.postSilently(ApiUrls.getUrl("/v3-2/cfg/initCfg"), new RequestParams(initCfgParams), new CallbackResponseHandler(InitCfgResponse.class) {
            @Override
            public void onFailure(Throwable t) {
                // The flag is cleared before the stale check, so even a dropped answer allows the
                // next request.
                isLoadInitCfg = false;
                if (requestId != loadInitCfgCount) {//丢弃过期请求的结果
                    return;
                }
                // Failure still answers with InitCfgData(false). It is not real, so a later
                // non-forced ask refetches instead of reusing it.
                retryFetchInitCfgResult(directPromise, new InitCfgResponse.InitCfgData(false));
            }

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                isLoadInitCfg = false;
                if (requestId != loadInitCfgCount) {//丢弃过期请求的结果
                    return;
                }
                if (rsp.getResult() == 1 && ((InitCfgResponse) rsp).getData() != null) {
                    SharedPrefs sharedPrefs = SharedPrefs.getInstance(ContextApplication.getContext(), "file_settings");
                    InitCfgResponse.InitCfgData initCfgData = ((InitCfgResponse) rsp).getData();
                    // Marked real so that once it is cached, non-forced asks are answered from the
                    // cache.
                    initCfgData.setReal(true);
                    // The answer is handed out first. InitCfgHandler and the preference writes
                    // that later reads of match_channel_type, make_url and recharge_type depend on
                    // follow on this callback's thread.
                    retryFetchInitCfgResult(directPromise, initCfgData);
                    InitCfgHandler.handle(initCfgData);
                    sharedPrefs.put("hide_audio_and_video_calls", initCfgData.isHiddencall());
                    SessionHelper.setHideCalls(initCfgData.isHiddencall());
                    sharedPrefs.put("invite_url", TextUtils.isEmpty(initCfgData.getInvite_url()) ? "" : initCfgData.getInvite_url());
                    sharedPrefs.put("invite_tips", TextUtils.isEmpty(initCfgData.getInvite_tips()) ? "" : initCfgData.getInvite_tips());
                    sharedPrefs.put("make_url", !TextUtils.isEmpty(initCfgData.getMake_url()) ? initCfgData.getMake_url() : "");
                    sharedPrefs.put("match_channel_type", initCfgData.getMatch_channel_type());//获取匹配渠道类型
                    sharedPrefs.put("video_call_mode", initCfgData.getVideo_call_mode());
                    // Stores 1 when default_pay equals "wechatpay", and 0 for any other value,
                    // including null.
                    SharedPrefs.getInstance(ContextApplication.getContext(), "file_settings").put("recharge_type", "wechatpay".equals(initCfgData.getDefault_pay()) ? 1 : 0);
                    UserLoginInfo.getInstance().setGiftQuota(initCfgData.getGift_quota());
                    UserLoginInfo.getInstance().setNewUserGuideStatus(initCfgData.getNew_user_guide_status());
                } else {
                    // A result other than 1, or missing data, is answered like a failure, with
                    // non-real data.
                    retryFetchInitCfgResult(directPromise, new InitCfgResponse.InitCfgData(false));
                }

            }
        });
    }

    /**
     * A direct promise gets its own one-item list, so the cache is left alone. Callers that were
     * skipped while it was in flight wait in the shared list and get the same answer.
     */
    private void retryFetchInitCfgResult(final Promise directPromise, InitCfgResponse.InitCfgData initCfgData) {
        // A null direct promise sends the answer to the shared list, which may also fill the
        // cache.
        if (directPromise == null) {
            promiseInitCfg(initCfgData);
        } else {
            List<Promise> promises = new ArrayList<>();
            promises.add(directPromise);
            promiseInitCfg(initCfgData, promises);
            // A separate task also answers anyone who queued in the shared list while this request
            // was in flight, but only if the list still holds promises when the task runs.
            ThreadUtils.execute(() -> {
                if (!initCfgPromiseList.isEmpty()) {
                    promiseInitCfg(initCfgData, initCfgPromiseList);
                }
            });
        }
    }

    public static void showGirlChargeDialog(int errorCode, String msg) {
        // Shown on the current top activity, and skipped when there is none.
        AppCompatActivity activity = AppManager.getInstance().getTopActivity();
        if (activity != null) {
            GirlChargeDialog dialog = new GirlChargeDialog(activity, errorCode, msg);
            dialog.show();
        }
    }

    @ReactMethod
    void onkeyBindPhone() {
        AppCompatActivity activity = AppManager.getInstance().getTopActivity();
        if (activity != null) {
            // Starts one-key phone binding from the top activity, passing 100 to bindPhone.
            OneKeyLoginHelper.getInstance().bindPhone(activity, 100);
        }
    }

    @ReactMethod
    void logout() {
        // On the main thread: clears the login state, opens the login screen, then finishes the
        // top activity.
        handler.post(() -> {
            Activity activity = AppManager.getInstance().getTopActivity();
            if (activity != null) {
                LoginManager.getInstance().logout();
                activity.startActivity(new Intent(activity, CPFXLoginActivity.class));
                activity.finish();
            }
        });
    }

    @ReactMethod
    void profileSet(String key, String value) {
        // Sets one user profile property in the Sensors analytics SDK.
        SensorsDataAPI.sharedInstance().profileSet(key, value);
    }

    @ReactMethod
    void videoShow(final Promise promise) {
        // While a previous request is pending, further calls return without answering.
        if (isVideoShowClick) {
            return;
        }
        isVideoShowClick = true;
        AppCompatActivity activity = AppManager.getInstance().getTopActivity();
        if (activity != null) {
            // Weakly held so the pending request does not keep the activity alive. If the activity
            // is gone, nothing opens.
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            Map<String, String> params = ImageLoader.getPublicParams();
            HttpRestClient.postSilently(ApiUrls.getUrl("/live/approve/get"), new RequestParams(params), new BaseJsonResponseHandler(GetAuthInfoResponse.class) {

                @Override
                public void onFailure(Throwable throwable) {
                    isVideoShowClick = false;
                    super.onFailure(throwable);
                }

                @Override
                public void onSuccess(HttpBaseResponse rsp) {
                    isVideoShowClick = false;
                    final GetAuthInfoResponse response = (GetAuthInfoResponse) rsp;
                    if (rsp != null && rsp.getResult() == 1 && response.getData() != null) {
                        final GetAuthInfoResponse.GetAuthInfo data = response.getData();
                        // The callback is built and its onSuccess called directly, so no
                        // permission request is made.
                        new PermissionCallback2() {
                            @Override
                            public void onSuccess() {
                                Activity activity = activityRef.get();
                                if (activity == null) {
                                    return;
                                }
                                Intent intent = new Intent(activity, CPFXVideoShowActivity.class);
                                intent.putExtra("demoVideoUrl", data.getDemo_video_url());
                                // show_state 0 or 1 adds the user's video URL, and only 0 adds
                                // tips. Example: state 2 passes just the demo video.
                                if (response.getData().getShow_state() == 1 || response.getData().getShow_state() == 0) {
                                    intent.putExtra("videoUrl", data.getVideo_url());
                                }
                                if (response.getData().getShow_state() == 0) {
                                    intent.putExtra("tips", data.getShow_tips());
                                }
                                activity.startActivity(intent);
                            }
                        }.onSuccess();
                    } else if (rsp != null) {
                        ToastUtils.show(rsp.getMsg());
                    }
                }
            });
        } else {
            // Reset here, since no request was sent that would clear the flag.
            isVideoShowClick = false;
        }
    }

    @ReactMethod
    void videoPlay(final String path) {
        // The player opens on the main thread from whatever activity is on top at that moment, and
        // only if there is one.
        handler.post(() -> {

            new PermissionCallback2() {
                @Override
                public void onSuccess() {
                    Activity activity = AppManager.getInstance().getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, CPFXVideoAuthPlayActivity.class);
                    intent.putExtra("path", path);
                    activity.startActivity(intent);
                }
            }.onSuccess();

        });
    }

    /**
     * 打开应用通知权限页面
     */
    @ReactMethod
    void toSetNotifyPermission(Promise promise) {
        Context context = ContextApplication.getContext();
        try {
            // The extras cover both the platform's app-package key and the app_package and app_uid
            // keys some systems read.
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            Activity activity = AppManager.getInstance().getTopActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常则跳转到应用设置界面
            Intent intent = new Intent();
            // If starting the notification screen throws, the app's details settings page opens
            // instead.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            Activity activity = AppManager.getInstance().getTopActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }

    @ReactMethod
    void toWeb(String url, String title) {
        // The URL travels in the hall_master_data extra, the same key goWithDraw uses.
        Intent intent = new Intent(getCurrentActivity(), CPFXBannerWebViewActivity.class);
        intent.putExtra("hall_master_data", url);
        intent.putExtra("title", title);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }


    /**
     * The uiData and scenario passed to videoDatingStart.
     */
    private static class DatingEvent {
        String uiData;
        String scenario;

        public DatingEvent(String uiData, String scenario) {
            this.uiData = uiData;
            this.scenario = scenario;
        }
    }

    /**
     * Carries a dating start from JS. type is 1 for manVideoDatingStart and 2 for
     * girlVideoDatingStart.
     */
    static class DatingRequest {
        ReadableMap params;
        Promise promise;
        short type;

        public DatingRequest(ReadableMap params, Promise promise, short type) {
            this.params = params;
            this.promise = promise;
            this.type = type;
        }
    }

    /**
     * Toast
     *
     * @param content
     * @param longTime
     */
    @ReactMethod
    void toast(String content, boolean longTime) {
        // Null content shows nothing. Toast failures are printed and dropped.
        if (content != null) {
            try {
                ToastUtils.show(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    void track(String event, String json) {
        try {
            // Invalid JSON sends no event, and the exception is swallowed.
            JSONObject properties = new JSONObject(json);
            TrackManager.getInstance().track(event, properties);
        } catch (JSONException e) {
            e.toString();
        }
    }

    @ReactMethod
    void debugLog(String content) {
        // Passes JS log lines to the TRTC logger.
        TrtcLogger.Companion.log(content);
    }


    /**
     * Continues a DatingRequest after permissions are granted. It keeps the module so it can hide
     * the spinner and reach the current activity.
     */
    static class StartVideoCallback extends PermissionCallback2 {
        ApiModule module;
        ReadableMap params;
        DatingRequest request;
        Promise promise;

        StartVideoCallback(ApiModule module,ReadableMap params, DatingRequest request, Promise promise) {
            this.module = module;
            this.params = params;
            this.request = request;
            this.promise = promise;
        }

        @Override
        public void onFailed() {
            super.onFailed();
            // Denial hides the spinner shown by the listener flow. The promise is left as it is.
            module.loading(false, null);
        }

        @Override
        public void onSuccess() {
            try {
                module.loading(true, null);
                // During an ongoing audio or video call the spinner is hidden and a toast is
                // shown, and no match check runs.
                if (!AvChatCache.getInstance().isAvChatting()) {
                    final String uiData = params.hasKey("uiData") ? params.getString("uiData") : "";
                    // uiData is required. Without it the spinner is hidden, the promise rejected
                    // and no match check runs.
                    if (uiData == null || "".equals(uiData)) {
                        module.loading(false, null);
                        ToastUtils.show("参数错误,请稍后重试");
                        promise.reject(new Throwable("参数错误,请稍后重试"));
                        return;
                    }
                    final String scenario = params.hasKey("scenario") ? params.getString("scenario") : "";
                    final String tagId = params.hasKey("tagId") ? params.getString("tagId") : "";
                    // openCamera defaults to true when JS leaves it out. tagId and scenario
                    // default to empty strings.
                    final boolean openCamera = params.hasKey("openCamera") ? params.getBoolean("openCamera") : true;
                    // VideoMatchListener opens the activity matching the request type once the
                    // check passes.
                    VideoDatingView.Companion.check(new VideoMatchListener(this,uiData, scenario, tagId, openCamera));
                } else {
                    module.loading(false, null);
                    ToastUtils.show("当前正在通话中");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result of the start check for DatingRequest flows. Both outcomes hide the spinner first.
     */
    static class VideoMatchListener implements VideoDatingView.StartChecker.Callback {
        StartVideoCallback callback;
        String uiData,scenario,tagId;
        boolean openCamera;
        VideoMatchListener(StartVideoCallback callback, String uiData, String scenario, String tagId, boolean openCamera) {
            this.callback = callback;
            this.uiData = uiData;
            this.scenario=scenario;
            this.tagId=tagId;
            this.openCamera=openCamera;
        }

        @Override
        public void onError(String errorMsg) {
            callback.module.loading(false, null);
            ToastUtils.show(errorMsg);
        }

        @Override
        public void onMatched() {
            callback.module.loading(false, null);
            if (callback.request.type == 2) {
                // channelType is read from preferences at match time here, while the other stream
                // captured it when its event arrived. It defaults to 2.
                int channelType= (int) SharedPrefs.getInstance(callback.module.getCurrentActivity(), "file_settings")
                        .get("match_channel_type", 2);
                // 1 opens NewVideoDatingActivity, and any other value opens the TRTC girl
                // activity. Both receive the promise, so JS is answered from there.
                if (channelType== 1) {
                    NewVideoDatingActivity.start(callback.module.getCurrentActivity(), uiData,scenario , callback.promise);
                } else {
                    NewGirlTrtcVideoDatingActivity.Companion.start(callback.module.getCurrentActivity(),uiData ,scenario, callback.promise);
                }
            } else if (callback.request.type == 1) {
                // The man flow also forwards tagId and openCamera.
                ManTrtcVideoDatingActivity.Companion.start(callback.module.getCurrentActivity(),uiData ,scenario,tagId,openCamera, callback.promise);
            } else {
                ToastUtils.show("未知错误,请重新登录");
            }
        }
    }

    /**
     * Continues a videoDatingStart event after permissions. It holds the channel type captured
     * when the event passed the throttle.
     */
    static class VideoDatingCallback extends PermissionCallback2 {
        ApiModule module;
        int channelType;
        String uiData,scenario;

        VideoDatingCallback(ApiModule module,int channelType, String uiData, String scenario) {
            this.module = module;
            this.channelType = channelType;
            this.uiData = uiData;
            this.scenario = scenario;
        }

        @Override
        public void onFailed() {
            super.onFailed();
            module.loading(false, null);
        }

        @Override
        public void onSuccess() {
            // During an ongoing call the spinner is hidden and a toast is shown. Otherwise the
            // start check decides.
            if (AvChatCache.getInstance().isAvChatting()) {
                module.loading(false, null);
                ToastUtils.show("当前正在通话中");
            } else {
                VideoDatingView.Companion.check(new VideoDatingMatchListener(this));
            }
        }
    }

    /**
     * Result of the start check for videoDatingStart. These activities receive no promise, because
     * that path has none.
     */
    static class VideoDatingMatchListener implements VideoDatingView.StartChecker.Callback {
        VideoDatingCallback callback;

        VideoDatingMatchListener(VideoDatingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(String errorMsg) {
            callback.module.loading(false, null);
            ToastUtils.show(errorMsg);
        }

        @Override
        public void onMatched() {
            callback.module.loading(false, null);
            // Channel 1 opens VideoDatingActivity, and every other value opens
            // GirlTrtcVideoDatingActivity.
            if (callback.channelType == 1) {
                VideoDatingActivity.start(callback.module.getCurrentActivity(), callback.uiData, callback.scenario);
            } else {
                GirlTrtcVideoDatingActivity.start(callback.module.getCurrentActivity(), callback.uiData, callback.scenario);
            }
        }
    }
}
