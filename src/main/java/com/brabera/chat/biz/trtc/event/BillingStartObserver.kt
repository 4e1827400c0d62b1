/*
 * Turns incoming IM messages into a billing-start event for the calling engine. A message counts
 * only when all of these hold: its session id is "911", its attachment is a TRTCStartAttachment,
 * that attachment has a non-empty user id, and its call type is 3 or 4. Messages that pass are
 * dispatched as event 40, with the attachment as the argument.
 */
package com.brabera.chat.biz.trtc.event

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.brabera.chat.biz.p2p.message.extension.TRTCStartAttachment
import com.brabera.chat.biz.trtc.RtcCallingImpl
import com.brabera.chat.biz.trtc.log.TrtcLogger

/**
 * 计费开始消息观察者
 * 
 * 监听TRTC通话计费开始消息，触发计费开始事件
 */
class BillingStartObserver(private val rtcCalling: RtcCallingImpl) : Observer<IMMessage> {
    override fun onEvent(message: IMMessage) {
        if (isBillingStartMessage(message)) {
            TrtcLogger.logger.log("[EVENT][IM] EVENT_IM_START_BILLING_IM()")
            // The attachment is passed uncast; isBillingStartMessage has already confirmed that it
            // is a TRTCStartAttachment.
            rtcCalling.dispatch(40, message.attachment)
        }
    }
    
    /**
     * 判断是否为计费开始消息
     */
    private fun isBillingStartMessage(message: IMMessage): Boolean {
        if ("911" != message.sessionId) return false
        if (message.attachment !is TRTCStartAttachment) return false
        
        val billingAttachment = message.attachment as TRTCStartAttachment
        val logger = TrtcLogger.logger
        logger.log("计费开始消息 -> " + billingAttachment.toJson(false))
        
        // A null or empty user id logs an error and drops the message, so no event is dispatched.
        if (billingAttachment.userId().isNullOrEmpty()) {
            logger.error("计费开始消息 没有 user id")
            return false
        }
        
        // Only call types 3 and 4 pass. Any other value logs an error and rejects the message.
        if (billingAttachment.callType() != 3 && 
            billingAttachment.callType() != 4
        ) {
            logger.error("计费开始消息 没有 呼叫类型")
            return false
        }
        
        return true
    }
}
