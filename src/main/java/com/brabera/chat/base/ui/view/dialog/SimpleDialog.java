package com.brabera.chat.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A column of texts and buttons, the body of the app's small prompt dialogs. */
public class SimpleDialog extends Dialog {
    private final LinearLayout root;

    public SimpleDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        setContentView(root);
    }

    public TextView addText(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        root.addView(view);
        return view;
    }

    /** A button that runs action after closing the dialog. */
    public Button addButton(CharSequence text, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            if (action != null) action.run();
        });
        root.addView(button);
        return button;
    }
}
