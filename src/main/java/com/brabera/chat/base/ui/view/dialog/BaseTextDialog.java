/*
 * Subclasses build their content in their constructors by calling the add methods, and each view
 * is appended below the previous one. Padding and avatar size are given in dp and turned into
 * pixels with the screen density.
 */
package com.brabera.chat.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabera.chat.utils.ImageLoader;
import com.hainan.liaodekaidef.R;

/** A plain vertical dialog body (texts, an avatar, buttons) shared by the app's small dialogs. */
public class BaseTextDialog extends Dialog {
    protected final LinearLayout body;

    public BaseTextDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        // 20 dp in pixels: at density 3 this is 60 px on each side.
        int p = (int) (20 * context.getResources().getDisplayMetrics().density);
        body.setPadding(p, p, p, p);
        setContentView(body);
    }

    /**
     * The view is returned so a caller can restyle it or, as with a button, replace its click
     * listener.
     */
    protected TextView addText(CharSequence text, float sp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(sp);
        body.addView(tv);
        return tv;
    }

    protected ImageView addAvatar(String url) {
        ImageView iv = new ImageView(getContext());
        // 64 dp square: at density 2 the avatar is 128 by 128 px.
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        body.addView(iv, new LinearLayout.LayoutParams(size, size));
        ImageLoader.display(getContext(), url, R.drawable.default_newblogfaceico, iv);
        return iv;
    }

    /** A button that closes the dialog, then runs the action (if any). */
    protected TextView addButton(String text, Runnable action) {
        TextView button = addText(text, 16);
        // Dismissing first means the action runs with the dialog already closed, even if the
        // action throws.
        button.setOnClickListener((View v) -> {
            dismiss();
            if (action != null) action.run();
        });
        return button;
    }
}
