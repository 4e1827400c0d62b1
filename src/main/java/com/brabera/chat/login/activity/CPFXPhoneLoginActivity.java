/*
 * Takes the phone number and the SMS code and hands them to LoginManager's captcha login, with
 * errors shown through the inherited errorView. The LoginPageActivity callbacks decide which page
 * follows and when this one closes.
 */
package com.brabera.chat.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brabera.chat.login.flow.LoginManager;
import com.hainan.liaodekaidef.R;

/**
 * SMS-code login. Opened with "disableGoBack" (the one-key fallback), back does not leave it.
 */
public class CPFXPhoneLoginActivity extends LoginPageActivity {
    private boolean disableGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpfx_phone_login);
        disableGoBack = getIntent().getBooleanExtra("disableGoBack", false);
        EditText phone = findViewById(R.id.et_phone);
        EditText code = findViewById(R.id.et_code);
        // Must be set before any click, because the inherited showError writes into this view.
        errorView = findViewById(R.id.tv_error);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Clears the previous error before the new attempt.
            errorView.setText("");
            // The code is trimmed like the phone, so spaces around either are dropped before the
            // login call.
            LoginManager.getInstance().loginWithCaptcha(this, phone.getText().toString().trim(), code.getText().toString().trim());
        });
    }

    @Override
    public void onBackPressed() {
        // With the flag set, back is swallowed and the page stays open.
        if (!disableGoBack) {
            super.onBackPressed();
        }
    }
}
