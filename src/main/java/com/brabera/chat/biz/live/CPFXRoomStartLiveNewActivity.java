package com.brabera.chat.biz.live;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** The screen where a host starts a live room (only its type is looked at here). */
public class CPFXRoomStartLiveNewActivity extends BaseActivity {
}
