/*
 * Builds the notice's title, content and one closing button. The static track method logs a stage
 * of a notice under system_notice with its id.
 */
package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.brabera.chat.bean.CommonSystemNoticeData;
import com.brabera.chat.utils.TrackManager;

import org.json.JSONException;
import org.json.JSONObject;

/** A system notice pushed over IM. */
public class SystemNoticeDialog extends BaseTextDialog {
    public SystemNoticeDialog(Context context, CommonSystemNoticeData notice) {
        super(context);
        addText(notice.title, 18);
        addText(notice.content, 14);
        // An empty or null button_text falls back to "知道了".
        addButton(TextUtils.isEmpty(notice.button_text) ? "知道了" : notice.button_text, null);
    }

    /** Tracks a step of the notice: "get", "show" or "busy". */
    public static void track(String event, CommonSystemNoticeData notice) {
        try {
            JSONObject props = new JSONObject();
            props.put("event", event);
            props.put("id", notice.id);
            TrackManager.getInstance().track("system_notice", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
