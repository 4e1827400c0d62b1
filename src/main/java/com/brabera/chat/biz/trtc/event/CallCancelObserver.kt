/*
 * Detects call-cancel messages and forwards them to the calling engine as event 41. It applies the
 * same filter chain as the ask and billing observers: the session id must be "911", the attachment
 * must be a TRTCCallCancelAttachment, the user id must be non-empty, and the call type must be 3
 * or 4. Each rejection except the first two type and session checks is logged as an error.
 */
package com.brabera.chat.biz.trtc.event

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.brabera.chat.biz.p2p.message.extension.TRTCCallCancelAttachment
import com.brabera.chat.biz.trtc.RtcCallingImpl
import com.brabera.chat.biz.trtc.log.TrtcLogger

/**
 * 呼叫取消消息观察者
 * 
 * 监听TRTC通话呼叫取消消息，触发取消事件
 */
class CallCancelObserver(private val rtcCalling: RtcCallingImpl) : Observer<IMMessage> {
    override fun onEvent(message: IMMessage) {
        if (isCallCancelMessage(message)) {
            val cancelAttachment = message.attachment as TRTCCallCancelAttachment
            TrtcLogger.logger.log("[EVENT][IM] EVENT_IM_CALL_CANCEL()")
            // The typed attachment is the argument of event 41.
            rtcCalling.dispatch(41, cancelAttachment)
        }
    }
    
    /**
     * 判断是否为呼叫取消消息
     */
    private fun isCallCancelMessage(message: IMMessage): Boolean {
        if ("911" != message.sessionId) return false
        if (message.attachment !is TRTCCallCancelAttachment) return false
        
        val cancelAttachment = message.attachment as TRTCCallCancelAttachment
        val logger = TrtcLogger.logger
        logger.log("呼叫取消消息 -> " + cancelAttachment.toJson(false))
        
        // A cancel without a user id logs an error and is ignored.
        if (cancelAttachment.userId().isNullOrEmpty()) {
            logger.error("呼叫取消消息 没有 user id")
            return false
        }
        
        // Only call types 3 and 4 are accepted. Any other value drops the cancel.
        if (cancelAttachment.callType() != 3 && 
            cancelAttachment.callType() != 4
        ) {
            logger.error("呼叫取消消息 没有 呼叫类型")
            return false
        }
        
        return true
    }
}
