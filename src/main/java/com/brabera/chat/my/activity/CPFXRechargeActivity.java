package com.brabera.chat.my.activity;

import android.content.Context;
import android.content.Intent;

import com.brabera.chat.base.ui.activity.BaseActivity;

/**
 * The native recharge screen. BaseActivity.startActivity turns its intent into the hybrid
 * "recharge" page with the intent's scenario and fromUid.
 */
public class CPFXRechargeActivity extends BaseActivity {
    public static Intent createIntent(Context context, String scenario, String account) {
        Intent intent = new Intent(context, CPFXRechargeActivity.class);
        intent.putExtra("scenario", scenario);
        try {
            intent.putExtra("fromUid", Integer.parseInt(account));
        } catch (NumberFormatException e) {
            // A non-numeric account has no uid to pass on.
        }
        return intent;
    }
}
