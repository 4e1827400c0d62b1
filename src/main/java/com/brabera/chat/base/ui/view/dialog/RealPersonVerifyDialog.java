/*
 * Shows an avatar, nickname and text, and its button opens the "realPersonVerify" hybrid route
 * with the uid. Each time it is shown, a popup_show event is tracked with the given properties.
 */
package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;

import com.brabera.chat.rn.HybridRouterModule;
import com.brabera.chat.utils.TrackManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the user to verify as a real person; the button opens the hybrid verification page. */
public class RealPersonVerifyDialog extends BaseTextDialog {
    /**
     * Kept from the constructor and sent with every popup_show event.
     */
    private final Map<String, Object> trackProps;

    public RealPersonVerifyDialog(Context context, boolean cancelable, String avatar, String content, String uid, String nickname, Map<String, Object> trackProps) {
        super(context);
        this.trackProps = trackProps;
        setCancelable(cancelable);
        addAvatar(avatar);
        addText(nickname, 18);
        addText(content, 14);
        // Built once here and reused on every tap of the button.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        addButton("去认证", () -> HybridRouterModule.startActivity(context, "realPersonVerify", params, false));
    }

    @Override
    public void show() {
        // Tracking follows super.show, so the event is logged on each show call, including repeat
        // ones.
        super.show();
        TrackManager.getInstance().track("popup_show", new JSONObject(trackProps));
    }
}
