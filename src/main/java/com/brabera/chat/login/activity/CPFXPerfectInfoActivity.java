/*
 * Shows the profile-completion form filled in from the launching Intent's extras, and keeps
 * appface and fromThird in fields of the page.
 */
package com.brabera.chat.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brabera.chat.base.ui.activity.BaseActivity;
import com.hainan.liaodekaidef.R;

/**
 * Profile completion after registration. Extras: "hideinvite" (1 hides the invitation code),
 * "appface", "nickname", "invitationcode" (pre-fill) and "fromThird" (registered through WeChat).
 */
public class CPFXPerfectInfoActivity extends BaseActivity {
    String appface;
    boolean fromThird;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpfx_perfect_info);
        EditText nickname = findViewById(R.id.et_nickname);
        EditText inviteCode = findViewById(R.id.et_invite_code);
        appface = getIntent().getStringExtra("appface");
        // False when the caller did not set the extra.
        fromThird = getIntent().getBooleanExtra("fromThird", false);
        // A missing extra gives null, which the EditText shows as an empty field.
        nickname.setText(getIntent().getStringExtra("nickname"));
        inviteCode.setText(getIntent().getStringExtra("invitationcode"));
        // Any value other than 1, including a missing extra read as 0, leaves the field visible;
        // GONE also removes the space it takes in the layout.
        inviteCode.setVisibility(getIntent().getIntExtra("hideinvite", 0) == 1 ? View.GONE : View.VISIBLE);
    }
}
