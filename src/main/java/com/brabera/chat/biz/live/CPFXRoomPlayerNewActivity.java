package com.brabera.chat.biz.live;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** The live room player screen. */
public class CPFXRoomPlayerNewActivity extends BaseActivity {
}
