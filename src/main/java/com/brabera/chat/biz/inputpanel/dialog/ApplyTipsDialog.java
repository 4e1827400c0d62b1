/*
 * A plain dialog that shows the given tips text above one 知道了 button; the button only closes it.
 */
package com.brabera.chat.biz.inputpanel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.module.Container;

/**
 * Shows the server's explanation (tips_content) when a truth-or-dare question was refused.
 */
public class ApplyTipsDialog extends Dialog {
    public ApplyTipsDialog(Container container, Context context, String account, String tipsContent) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, so it looks smaller on denser screens.
        root.setPadding(40, 40, 40, 20);
        TextView content = new TextView(context);
        content.setText(tipsContent);
        root.addView(content);
        Button ok = new Button(context);
        ok.setText("知道了");
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok);
        setContentView(root);
    }
}
