package com.brabera.chat.security

import com.netease.mobsec.GetTokenCallback
import com.netease.mobsec.WatchMan

/**
 * The anti-cheat token ("anticode") for requests that ask for one, from the WatchMan service.
 * A failed fetch answers an empty token, so the caller keeps its own value.
 */
object AntiCodeHelper {
    const val CODE_OK = 200

    fun getToken(callback: GetTokenCallback) {
        WatchMan.getToken { code, msg, token ->
            callback.onResult(code, msg, if (code == CODE_OK) token else "")
        }
    }
}
