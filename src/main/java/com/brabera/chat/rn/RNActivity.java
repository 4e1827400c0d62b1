package com.brabera.chat.rn;

import android.os.Bundle;
import android.widget.TextView;

import com.brabera.chat.base.ui.activity.BaseActivity;

/**
 * Base of the screens that host a React Native component. The JS bundle cannot run on a JVM, so
 * the screen shows the name of the component it hosts.
 */
public class RNActivity extends BaseActivity {

    /** The JS component this screen hosts. */
    protected String getMainComponentName() {
        return getIntent().getStringExtra("component");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getMainComponentName());
        setContentView(view);
    }
}
