/*
 * Spots incoming-call request messages and hands them to a CallActionHandler. A message qualifies
 * only when its session id is "911", its attachment is a TRTCAskAttachment, the user id is
 * non-empty, and the call type is 3 or 4. The check also writes a blank line and a separator to
 * the TRTC log, which marks where each incoming call starts. A qualifying attachment goes to
 * handleAsk.
 */
package com.brabera.chat.biz.trtc.event

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.brabera.chat.biz.p2p.message.extension.TRTCAskAttachment
import com.brabera.chat.biz.trtc.RtcCallingImpl
import com.brabera.chat.biz.trtc.handler.CallActionHandler
import com.brabera.chat.biz.trtc.log.TrtcLogger

/**
 * 呼叫请求消息观察者
 * 
 * 监听TRTC通话呼叫请求消息，处理来电事件
 */
class CallAskObserver(private val rtcCalling: RtcCallingImpl) : Observer<IMMessage> {
    /**
     * One handler is built per observer and shares the same rtcCalling instance, so every ask
     * message is handled through it.
     */
    private val callHandler = CallActionHandler(rtcCalling)
    
    override fun onEvent(message: IMMessage) {
        if (isBeingCalledMessage(message)) {
            // This cast cannot fail, because isBeingCalledMessage returns true only after its
            // is-check on TRTCAskAttachment.
            val beingCalledAttachment = message.attachment as TRTCAskAttachment
            callHandler.handleAsk(beingCalledAttachment)
        }
    }
    
    /**
     * 判断是否为呼叫请求消息
     */
    private fun isBeingCalledMessage(message: IMMessage): Boolean {
        if ("911" != message.sessionId) return false
        if (message.attachment !is TRTCAskAttachment) return false
        
        val beingCalledAttachment = message.attachment as TRTCAskAttachment
        val logger = TrtcLogger.logger
        logger.newLine()
        logger.log("")
        logger.log("----------> isCallMessage")
        logger.log("被呼叫消息 -> " + beingCalledAttachment.toJson(false))
        
        // A null or empty user id rejects the message after an error log.
        if (beingCalledAttachment.userId().isNullOrEmpty()) {
            logger.error("被呼叫消息 没有 user id")
            return false
        }
        
        // Any call type other than 3 or 4 rejects the message.
        if (beingCalledAttachment.callType() != 3 && 
            beingCalledAttachment.callType() != 4
        ) {
            logger.error("被呼叫消息 没有 呼叫类型")
            return false
        }
        
        return true
    }
}
