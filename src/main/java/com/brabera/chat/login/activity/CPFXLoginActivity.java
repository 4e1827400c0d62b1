package com.brabera.chat.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.login.flow.LoginManager;
import com.brabera.chat.rn.ApiModule;
import com.brabera.chat.rn.CPFXHomeActivity;
import com.facebook.react.bridge.Arguments;
import com.hainan.liaodekaidef.R;

/**
 * The login screen: phone and password, one-key login and WeChat login.
 */
public class CPFXLoginActivity extends LoginPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened by a tap on a push: its route goes to RN once RN's routes are registered.
        String route = getIntent().getStringExtra("route");
        if (route != null) {
            ApiModule.pushRouteContent = Arguments.createMap();
            ApiModule.pushRouteContent.putString("route", route);
            ApiModule.passRoute2RN();
        }
        // The launcher: an account restored at start goes straight home.
        if (UserLoginInfo.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, CPFXHomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_cpfx_login);
        EditText phone = findViewById(R.id.et_phone);
        EditText password = findViewById(R.id.et_password);
        errorView = findViewById(R.id.tv_error);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            errorView.setText("");
            LoginManager.getInstance().loginWithPhone(this, phone.getText().toString().trim(), password.getText().toString());
        });
        findViewById(R.id.btn_onekey).setOnClickListener(v -> LoginManager.getInstance().openOneKeyLogin(this));
        findViewById(R.id.btn_wechat).setOnClickListener(v -> LoginManager.getInstance().loginWithWeChat(this));
    }
}
