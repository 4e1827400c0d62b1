package com.brabera.chat.base.ui.view

import android.Manifest
import com.brabera.chat.base.ui.view.dialog.ConfirmDialog
import com.brabera.chat.biz.permission.PermissionHelper

/** The permission explanation was confirmed: ask the system for the dating permissions. */
class PermissionDeniedCallback(private val permissionCallback: PermissionCallback) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm() {
        PermissionHelper.requestPermissions(permissionCallback, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }
}
