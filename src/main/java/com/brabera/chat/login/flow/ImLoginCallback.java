/*
 * Receives the outcome of one IM login attempt started by LoginManager.imLoginRequest(). On
 * success it stores the IM account and token, saves the openid and account through the manager,
 * and opens a page: the profile page after a registration (regFlag 1), the home page otherwise. It
 * then inserts a local custom message carrying a WatchMan token. On failure or exception it
 * reports to the server and, while the manager's retryCount is below maxRetry, resends the same
 * login after retryDelayMs. Past that limit it hides loading and shows a toast. The counter lives
 * on the manager, so it survives the new callback each retry creates.
 */
package com.brabera.chat.login.flow;

import android.content.Intent;

import com.chuanglan.shanyan_sdk.a_2;
import com.commonLib.util.toast.ToastUtils;
import com.netease.mobsec.WatchMan;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brabera.chat.bean.http.login.LoginResponse;
import com.brabera.chat.biz.account.ImAccountStore;
import com.brabera.chat.biz.account.UserIdUtils;
import com.brabera.chat.biz.anim.gift.DelayExecutor;
import com.brabera.chat.biz.im.AttachmentHelper;
import com.brabera.chat.biz.im.service.MessageService;
import com.brabera.chat.biz.p2p.message.extension.SystemTipsAttachment;
import com.brabera.chat.common.utils.AppLogger;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.login.activity.CPFXPerfectInfoActivity;
import com.brabera.chat.rn.CPFXHomeActivity;
import com.brabera.chat.utils.CallStateManager;

class ImLoginCallback implements RequestCallback<LoginInfo> {
        final LoginManager manager;
        /**
         * The attempt's arguments are kept so that a retry resends them unchanged.
         */
        final LoginResponse.LoginData loginData;
        final String openId;
        final int regFlag;
        final LoginInfo loginInfo;

        ImLoginCallback(LoginManager manager, LoginResponse.LoginData loginData, String openId, int regFlag, LoginInfo loginInfo) {
            this.manager = manager;
            this.loginData = loginData;
            this.openId = openId;
            this.regFlag = regFlag;
            this.loginInfo = loginInfo;
        }

        /**
         * Used by onFailed(). The count is raised before the request, so the callback created for
         * the next attempt compares against the new value.
         */
        private void retryImLogin(int regFlag, LoginInfo loginInfo, LoginResponse.LoginData loginData, String openId) {
            manager.retryCount++;
            manager.imLoginRequest(regFlag, loginInfo, loginData, openId);
        }

        public void onSuccess(LoginInfo result) {
            CallStateManager.onLogin();
            NIMInitManager.IM_LOGOUT = false;
            AppLogger.getInstance().info("IM登录成功");
            // The IM account is the uid as text, the same string later saved as the openid.
            ImAccountStore.setAccount("" + loginData.getUid());
            ImAccountStore.setToken(loginData.getNetease_token());
            // Modes 1 (phone and password), 5 (one-key) and 6 (SMS code) count as phone logins;
            // initAccount() reads this flag back at the next start.
            manager.loginPrefs.put("is_phone_login", manager.loginMode == 1 || manager.loginMode == 5 || manager.loginMode == 6);
            // initAccount() uses this "openid" value at the next start to find the account saved
            // on the following line.
            manager.saveOpenId("" + loginData.getUid());
            manager.saveLoginAccount(loginData, openId);
            UserIdUtils.setUserId("" + loginData.getUid());
            // The code is stored only when non-empty; logout() clears the file_settings file that
            // holds it.
            if (loginData.getInvitationcode() != null && loginData.getInvitationcode().length() > 0) {
                SharedPrefs sp0 = SharedPrefs.getInstance(manager.appContext, "file_settings");
                sp0.put("invitationcode", loginData.getInvitationcode());
            }
            Intent intent;
            if (regFlag == 1) {
                // Without a listener a registration opens no page at all, while the home branch
                // still builds its intent.
                if (manager.pageListener != null) {
                    //注册成功
                    manager.pageListener.hideLoading();
                    manager.pageListener.onRequestDone();
                    intent = new Intent(manager.appContext, CPFXPerfectInfoActivity.class);
                    intent.putExtra("hideinvite", loginData.getHideinvite());
                    // reg_model 1 passes the server's nickname, avatar and invitation code to
                    // prefill the profile page; fromThird is added only for WeChat (mode 3).
                    if (loginData.getReg_model() == 1) {
                        intent.putExtra("appface", loginData.getAppface());
                        intent.putExtra("nickname", loginData.getNickname());
                        intent.putExtra("invitationcode", loginData.getInvitationcode());
                        if (manager.loginMode == 3) {//wx
                            intent.putExtra("fromThird", true);
                        }
                    }
                    manager.pageListener.startPage(intent);
                }
            } else {
                intent = new Intent(manager.appContext, CPFXHomeActivity.class);
                if (manager.pageListener != null) {
                    manager.pageListener.startPage(intent);
                    a_2.b().k(false);
                }
            }
            // Collection is switched on just for the getToken call and switched off again right
            // after it returns.
            WatchMan.setSeniorCollectStatus(true);
            WatchMan.getToken((code, msg, token) -> {
                SystemTipsAttachment tip = new SystemTipsAttachment(91100001);
                AttachmentHelper.prepare(tip);
                // The type follows regFlag: 1 gives "reg", anything else "login".
                tip.setType(regFlag == 1 ? "reg" : "login");
                tip.setToken(token);
                // 创建消息
                IMMessage message = MessageBuilder.createCustomMessage("911", SessionTypeEnum.P2P, tip);
                // The message is kept in history but not synced to the user's other devices and
                // not counted as unread.
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableHistory = true;
                config.enableSelfSync = false;
                config.enableUnreadCount = false;
                message.setConfig(config);
                MessageService.insertLocalMessage(message, false);


            });
            WatchMan.setSeniorCollectStatus(false);
        }

        public void onException(Throwable exception) {
            // Every exception is reported, including ones that are then retried.
            manager.reportLoginFail("" + loginData.getUid(), loginData.getToken(), loginData.getNetease_token(), "onException:" + exception.toString());
            // With maxRetry 3, requestLogin leaves retryCount at 1. A first failure retries at
            // count 2 and a second at count 3. A third failure finds 3 < 3 false and ends here.
            if (manager.retryCount < manager.maxRetry) {
                DelayExecutor.postDelayed(new RetryTask(this), manager.retryDelayMs);
            } else {
                if (manager.pageListener != null) {
                    manager.pageListener.hideLoading();
                }
                ToastUtils.show("IM登录异常");
                AppLogger.getInstance().warn(exception.toString());
            }
        }

        public void onFailed(int code) {
            manager.reportLoginFail("" + loginData.getUid(), loginData.getToken(), loginData.getNetease_token(), "onFailed:" + code);
            if (manager.retryCount < manager.maxRetry) {
                DelayExecutor.postDelayed(() -> retryImLogin(regFlag, loginInfo, loginData, openId), manager.retryDelayMs);
            } else {
                a_2.b().k(false);
                if (manager.pageListener != null) {
                    manager.pageListener.hideLoading();
                }
                ToastUtils.show("IM登录失败" + code);


            }
        }
    }
