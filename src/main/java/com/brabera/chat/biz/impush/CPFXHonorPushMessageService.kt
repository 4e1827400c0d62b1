/*
 * Plugs Honor push into the NIM mix-push base class; messages and binding go to the base, while
 * onNewToken does nothing and skips the base.
 */
package com.brabera.chat.biz.impush

import android.content.Intent
import android.os.IBinder

import com.hihonor.push.sdk.HonorPushDataMsg
import com.netease.nimlib.sdk.mixpush.HonorPushMessageService

class CPFXHonorPushMessageService : HonorPushMessageService() {
    override fun onMessageReceived(msg: HonorPushDataMsg) {
        super.onMessageReceived(msg)
    }

    override fun onNewToken(token: String) {
    }

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }

    companion object
}
