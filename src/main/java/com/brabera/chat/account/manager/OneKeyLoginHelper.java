/*
 * Binds the phone number through a one-key SDK call that takes two listeners, both checked against
 * CODE_OK. The first only warns by toast when its code differs. The second, on success, sends the
 * SDK's token to /account/bind_onekey and reports the server's answer by toast.
 */
package com.brabera.chat.account.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.brabera.chat.bean.http.login.OnekeyLoginResult;
import com.brabera.chat.common.net.CallbackResponseHandler;
import com.brabera.chat.common.net.HttpBaseResponse;
import com.brabera.chat.common.net.HttpRestClient;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.utils.ImageLoader;
import com.chuanglan.shanyan_sdk.a_2;
import com.commonLib.util.toast.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * Binds the SIM's phone number to the account through the carrier's one-key page: its token goes
 * to /account/bind_onekey. When the page cannot open (e.g. no SIM) the user is told to bind by
 * SMS code.
 */
public class OneKeyLoginHelper {
    private static final OneKeyLoginHelper INSTANCE = new OneKeyLoginHelper();
    /**
     * The success code that both SDK listeners compare against; any other value counts as failure.
     */
    static final int CODE_OK = 1000;

    public static OneKeyLoginHelper getInstance() {
        return INSTANCE;
    }

    public void bindPhone(Activity activity, int requestCode) {
        a_2.b().g(true, (code, result) -> {
            if (code != CODE_OK) {
                ToastUtils.show("一键绑定不可用，请使用验证码绑定");
            }
        }, (code, result) -> {
            // A failure code calls a() on the SDK and stops, so no request is sent.
            if (code != CODE_OK) {
                a_2.b().a();
                return;
            }
            // The result string is JSON whose token field becomes the "code" parameter, added to
            // the shared public parameters.
            OnekeyLoginResult token = JSON.parseObject(result, OnekeyLoginResult.class);
            Map<String, String> params = ImageLoader.getPublicParams();
            params.put("code", token.getToken());
            HttpRestClient.postSilently(ApiUrls.getUrl("/account/bind_onekey"), new RequestParams(params),
                    new CallbackResponseHandler(HttpBaseResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse rsp) {
                            // Only a server reply reaches this; result 1 shows "绑定成功", any other
                            // value shows the server's msg.
                            a_2.b().a();
                            ToastUtils.show(rsp.getResult() == 1 ? "绑定成功" : rsp.getMsg());
                        }
                    });
        });
    }
}
