package com.brabera.chat.biz.p2p.av;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** The NIM AV call screen; the call's data is in AvChatCache while it is open. */
public class AVChatActivity extends BaseActivity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AvChatCache.getInstance().setChatData(null);
    }
}
