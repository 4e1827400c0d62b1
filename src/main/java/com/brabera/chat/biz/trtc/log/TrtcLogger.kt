/*
 * Writes call-signalling lines to the Android log under one tag, at info or error level; the
 * companion's log forwards to the one shared instance.
 */
package com.brabera.chat.biz.trtc.log

import android.util.Log

/** Log of the TRTC call signalling (tag "TRTC"). */
class TrtcLogger private constructor() {

    companion object {
        val logger = TrtcLogger()

        fun log(msg: String) = logger.log(msg)
    }

    fun log(msg: String) {
        Log.i("TRTC", msg)
    }

    fun error(msg: String) {
        Log.e("TRTC", msg)
    }

    fun newLine() {
        Log.i("TRTC", "\n")
    }
}
