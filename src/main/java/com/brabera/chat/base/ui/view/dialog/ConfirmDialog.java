/*
 * Builds its body from BaseTextDialog parts; the permission constants below supply a ready title
 * and text.
 */
package com.brabera.chat.base.ui.view.dialog;

import android.content.Context;

/** A title, a message and one confirm button. */
public class ConfirmDialog extends BaseTextDialog {
    public static final String PERMISSION_TITLE = "权限申请";
    public static final String PERMISSION_CONTENT = "为了正常使用视频、语音和发送图片，需要获取存储、相机和麦克风权限，请在接下来的系统弹窗中允许";

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context context, String title, String content, String confirmText, boolean cancelable, OnConfirmListener listener) {
        super(context);
        setCancelable(cancelable);
        addText(title, 18);
        addText(content, 14);
        // With a null listener the button only dismisses the dialog.
        addButton(confirmText, listener == null ? null : listener::onConfirm);
    }
}
