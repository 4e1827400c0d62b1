package com.brabera.chat.my.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** A user's profile page: extras touid (int), sa_page_module (where it was opened from), webappface (avatar shot). */
public class CPFXUserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("uid " + getIntent().getIntExtra("touid", 0));
        setContentView(view);
    }
}
