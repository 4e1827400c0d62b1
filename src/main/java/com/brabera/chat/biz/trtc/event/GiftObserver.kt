/*
 * Detects gift messages in one conversation and dispatches them to the calling engine as event 63.
 * A message qualifies when its session id equals the id given at construction and its attachment
 * is a GiftAttachment but not a GiftReplyAttachment. The observer receives both the message and
 * the typed attachment. Qualifying gifts are logged as JSON.
 */
package com.brabera.chat.biz.trtc.event

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.brabera.chat.biz.p2p.message.extension.GiftAttachment
import com.brabera.chat.biz.p2p.message.extension.GiftReplyAttachment
import com.brabera.chat.biz.trtc.RtcCallingImpl
import com.brabera.chat.biz.trtc.log.TrtcLogger

/**
 * 礼物消息观察者
 * 
 * 监听礼物消息，触发礼物显示事件
 */
class GiftObserver(
    private val sessionId: String,
    private val rtcCalling: RtcCallingImpl,
) : Observer<IMMessage> {
    override fun onEvent(message: IMMessage) {
        if (isGiftMessage(message)) {
            TrtcLogger.logger.log("[EVENT][IM] EVENT_IM_SHOW_GIFT")
            val giftAttachment = message.attachment as GiftAttachment
            // Both the full message and its attachment are passed on, so the handler has the
            // sender and metadata as well as the gift.
            rtcCalling.dispatch(63, message, giftAttachment)
        }
    }
    
    /**
     * 判断是否为礼物消息
     */
    private fun isGiftMessage(message: IMMessage): Boolean {
        if (sessionId != message.sessionId) return false
        if (message.attachment !is GiftAttachment) return false
        // Reply attachments are rejected even when they pass the GiftAttachment check above.
        if (message.attachment is GiftReplyAttachment) return false
        
        TrtcLogger.logger.log("收到礼物消息 -> " + message.attachment.toJson(false))
        return true
    }
}
