/*
 * A dialog with a prompt and two buttons: 男 sends 1 and 女 sends 2 to LoginManager.updateSex, then
 * the dialog closes.
 */
package com.brabera.chat.biz.inputpanel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabera.chat.login.flow.LoginManager;

/**
 * Asks for the user's sex before a truth-or-dare question can be sent; the pick is saved.
 */
public class SexLabelDialog extends Dialog {
    public SexLabelDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        TextView title = new TextView(context);
        title.setText("请先选择你的性别");
        root.addView(title);
        root.addView(button(context, "男", 1));
        root.addView(button(context, "女", 2));
        setContentView(root);
    }

    /**
     * Builds one choice button that saves the sex code first, then dismisses. Closing with back
     * dismisses without calling updateSex.
     */
    private Button button(Context context, String text, final int sex) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            LoginManager.getInstance().updateSex(sex);
            dismiss();
        });
        return button;
    }
}
