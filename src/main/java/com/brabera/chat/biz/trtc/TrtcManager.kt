package com.brabera.chat.biz.trtc

import android.content.Context

/**
 * The app's side of the TRTC room: which room we are in, the local camera (muted, previewing),
 * whether the call screen is in front. The TRTC cloud and the camera are outside this process;
 * the room reports remote users through [onRemoteUserEnterRoom] / [onRemoteUserLeaveRoom].
 */
class TrtcManager private constructor() {

    companion object {
        private var instance: TrtcManager? = null

        @Synchronized
        fun getInstance(context: Context): TrtcManager {
            return instance ?: TrtcManager().also { instance = it }
        }
    }

    interface RoomListener {
        fun onRemoteUserEnterRoom(uid: String)
        fun onRemoteUserLeaveRoom(uid: String)
    }

    var roomId: String? = null
        private set
    var cameraMuted = true
        private set
    var previewing = false
        private set
    var foreground = true
        private set
    var listener: RoomListener? = null

    fun isActive(): Boolean = roomId != null

    fun enterRoom(roomId: String) {
        this.roomId = roomId
        foreground = true
    }

    fun exitRoom() {
        roomId = null
    }

    fun setCameraMuted(muted: Boolean) {
        cameraMuted = muted
    }

    fun startPreview() {
        previewing = true
    }

    fun stopPreview() {
        previewing = false
    }

    /** Another screen came in front of the call: the call screen is not shown, nor its preview. */
    fun updateState(foreground: Boolean, previewing: Boolean) {
        this.foreground = foreground
        this.previewing = previewing
    }

    fun release() {
        exitRoom()
        previewing = false
        listener = null
    }

    fun onRemoteUserEnterRoom(uid: String) {
        if (isActive()) listener?.onRemoteUserEnterRoom(uid)
    }

    fun onRemoteUserLeaveRoom(uid: String) {
        if (isActive()) listener?.onRemoteUserLeaveRoom(uid)
    }
}
