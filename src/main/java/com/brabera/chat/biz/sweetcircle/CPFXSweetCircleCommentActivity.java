package com.brabera.chat.biz.sweetcircle;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** The sweet-circle comment screen. */
public class CPFXSweetCircleCommentActivity extends BaseActivity {
}
