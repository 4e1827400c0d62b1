package com.brabera.chat.biz.trtc;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** The TRTC call screen, opened when an incoming call is accepted. */
public class AVRTCCallActivity extends BaseActivity {
}
