package com.brabera.chat.login.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brabera.chat.base.ui.activity.BaseActivity;
import com.brabera.chat.login.flow.LoginManager;
import com.brabera.chat.rn.CPFXHomeActivity;

import java.lang.ref.WeakReference;

/**
 * What the two login screens share as LoginManager's page: errors in errorView, the loading dialog, and
 * the page it opens next.
 */
public abstract class LoginPageActivity extends BaseActivity implements LoginManager.LoginPageListener {
    protected TextView errorView;

    @Override
    public void startPage(Intent intent) {
        startActivity(intent);
        // Home replaces the login page: its loading goes and nothing of it stays below.
        if (intent.getComponent() != null && CPFXHomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            hideLoading();
            finish();
        }
    }

    @Override
    public void onRequestDone() {
        finish();
    }

    @Override
    public void showError(String msg) {
        errorView.setText(msg);
    }

    @Override
    public void showLoading() {
        loading(false);
    }

    @Override
    public void hideLoading() {
        dismissProgerssDialog();
    }

    @Override
    public WeakReference<Context> getPageContext() {
        return new WeakReference<>(this);
    }
}
