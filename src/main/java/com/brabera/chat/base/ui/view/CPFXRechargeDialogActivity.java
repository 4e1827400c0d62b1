/*
 * Builds its small layout in code, keeps the two extras from its Intent and passes them on to the
 * recharge page when "去充值" is tapped. The sheet then closes, so the user does not return to it
 * from the recharge page.
 */
package com.brabera.chat.base.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabera.chat.base.ui.activity.BaseActivity;
import com.brabera.chat.my.activity.CPFXRechargeActivity;

/**
 * The "coins are not enough" sheet. Extras: scenario (where it was opened, e.g. "1v1") and
 * account (the chat partner). "去充值" opens the recharge page with scenario and fromUid.
 */
public class CPFXRechargeDialogActivity extends BaseActivity {

    /**
     * Same as the two-argument createIntent: no partner account is put in.
     */
    public static Intent newIntent(Context context, String scenario) {
        return createIntent(context, scenario, null);
    }

    public static Intent createIntent(Context context, String scenario) {
        return createIntent(context, scenario, null);
    }

    /**
     * A null account is still put in as an extra and is later read back as null.
     */
    public static Intent createIntent(Context context, String scenario, String account) {
        Intent intent = new Intent(context, CPFXRechargeDialogActivity.class);
        intent.putExtra("scenario", scenario);
        intent.putExtra("account", account);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("余额不足");
        root.addView(text);
        Button recharge = new Button(this);
        recharge.setText("去充值");
        recharge.setOnClickListener(v -> {
            Intent intent = new Intent(this, CPFXRechargeActivity.class);
            intent.putExtra("scenario", getIntent().getStringExtra("scenario"));
            String account = getIntent().getStringExtra("account");
            // Only 1 to 9 digits are passed on, so parseInt cannot overflow an int: "12345" gives
            // fromUid 12345, while "1234567890" or "abc" leave fromUid out.
            if (account != null && account.matches("\\d{1,9}")) {
                intent.putExtra("fromUid", Integer.parseInt(account));
            }
            startActivity(intent);
            // Finishing here takes the sheet off the stack, so back from the recharge page skips
            // it.
            finish();
        });
        root.addView(recharge);
        setContentView(root);
    }
}
