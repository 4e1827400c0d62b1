/*
 * Lays out a centred spinner and a message line in code. The message line stays hidden until
 * setMessage gets a non-empty text, so a dialog with no message shows the spinner alone.
 */
package com.brabera.chat.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The app's one loading dialog: a spinner, and a message under it when given, on a transparent window. */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // Hidden from the start so a dialog without a message shows no empty line.
        messageView.setVisibility(View.GONE);
        content.addView(messageView);
        setContentView(content);
        // getWindow can return null, hence the check; the transparent background leaves only the
        // spinner and text on screen.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the spinner unless it is already up. */
    public void showLoading() {
        // Calling this again while the dialog is up does nothing, so repeated requests do not
        // stack.
        if (!isShowing()) show();
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Null or empty text hides the line; any other text shows it.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
