/*
 * Builds a message view over a horizontal row of two buttons, both hidden at first.
 * setPositiveButton and setNegativeButton share one helper that sets text and listener and shows
 * the button. Clicks never dismiss the dialog by themselves; the listener must.
 */
package com.brabera.chat.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons; a button shows only once it is set.
 */
public class MessageDialog extends Dialog {
    /**
     * Package-visible so subclasses in this package can change the views directly.
     */
    final TextView messageView;
    final Button positiveButton;
    final Button negativeButton;

    public MessageDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        // The row is horizontal by default, so the negative button sits to the left of the
        // positive one.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    /**
     * A second call replaces the text and listener; a null listener leaves the button shown but
     * doing nothing when tapped.
     */
    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
