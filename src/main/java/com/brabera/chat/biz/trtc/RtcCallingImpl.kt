package com.brabera.chat.biz.trtc

import com.brabera.chat.biz.trtc.event.CallSessionManager
import com.brabera.chat.biz.trtc.event.ServerEventObserver
import com.brabera.chat.biz.trtc.log.TrtcLogger

/**
 * TRTC call signalling over IM: owns the one [CallSessionManager] (its observers see every
 * incoming message) and hands the call events (40 billing start, 41 cancel, 63 gift, 64 system
 * tip, -42 logged out) to the dating screen that listens. Also owns the [ServerEventObserver], the
 * receiver of the server's other events (custom notifications).
 */
class RtcCallingImpl private constructor() {

    companion object {
        private var instance: RtcCallingImpl? = null

        /**
         * The first call (at app start, from MainApplication) builds the instance, which registers
         * the IM call and server event observers.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): RtcCallingImpl {
            return instance ?: RtcCallingImpl().also { instance = it }
        }
    }

    interface Listener {
        fun onCallEvent(code: Int, args: Array<out Any?>)
    }

    var listener: Listener? = null
    private val sessionManager = CallSessionManager(this)
    private val serverEventObserver = ServerEventObserver()

    fun startSession(sessionId: String) = sessionManager.startSession(sessionId)

    fun reset() = sessionManager.reset()

    fun dispatch(code: Int, vararg args: Any?) {
        TrtcLogger.logger.log("dispatch $code")
        listener?.onCallEvent(code, args)
    }
}
