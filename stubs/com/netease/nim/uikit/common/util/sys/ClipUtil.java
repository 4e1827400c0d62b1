// Stand-in for NIM UIKit's ClipUtil (a Kotlin object in the UIKit module, which is not served):
// reads the text on the system clipboard.
package com.netease.nim.uikit.common.util.sys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.commonLib.ContextApplication;

public final class ClipUtil {
    public static final ClipUtil INSTANCE = new ClipUtil();

    private ClipUtil() {
    }

    /** The first item of the primary clip as text, or null when the clipboard holds none. */
    public String getClipText() {
        ClipboardManager cm = (ClipboardManager) ContextApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }
}
