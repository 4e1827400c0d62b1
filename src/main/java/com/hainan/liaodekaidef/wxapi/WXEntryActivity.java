package com.hainan.liaodekaidef.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brabera.chat.login.flow.LoginManager;
import com.brabera.chat.login.flow.WeChatConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat answers through (WeChat opens "<package>.wxapi.WXEntryActivity"): the auth answer
 * goes on to LoginManager, then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeChatConfig.getAppId()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LoginManager.wxLoginPending = false; // the authorization is answered: no longer in flight
        if (resp instanceof SendAuth.Resp) {
            LoginManager.getInstance().onWeChatAuthResp(resp);
        }
    }
}
