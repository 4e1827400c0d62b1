package com.brabera.chat.biz.mission;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** The mission screen, opened from an incoming mission with its id ("missionId"). */
public class CPFXMissionActivity extends BaseActivity {
}
