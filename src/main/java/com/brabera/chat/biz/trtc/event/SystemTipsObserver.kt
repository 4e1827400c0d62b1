/*
 * Forwards one kind of system tip to the calling engine as event 64. A message qualifies only when
 * its session id is "911", its attachment is a SystemTipsAttachment, the code is 205, and the
 * content is non-empty. Other tips are dropped silently, without logging.
 */
package com.brabera.chat.biz.trtc.event

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.brabera.chat.biz.p2p.message.extension.SystemTipsAttachment
import com.brabera.chat.biz.trtc.RtcCallingImpl

/**
 * 系统提示观察者
 * 
 * 监听系统提示消息，触发系统提示事件
 */
class SystemTipsObserver(private val rtcCalling: RtcCallingImpl) : Observer<IMMessage> {
    override fun onEvent(message: IMMessage) {
        if (isSystemTipsMessage(message)) {
            // The attachment is passed uncast; the handler receives the SystemTipsAttachment
            // checked below.
            rtcCalling.dispatch(64, message.attachment)
        }
    }
    
    /**
     * 判断是否为系统提示消息
     */
    private fun isSystemTipsMessage(message: IMMessage): Boolean {
        if ("911" != message.sessionId) return false
        if (message.attachment !is SystemTipsAttachment) return false
        
        val systemTipsAttachment = message.attachment as SystemTipsAttachment
        
        // 仅处理代码为 205 且内容不为空的提示
        if (systemTipsAttachment.code() == 205 &&
            !systemTipsAttachment.content().isNullOrEmpty()) {
            return true
        }
        
        // Any other code, or a 205 tip with null or empty content, is dropped.
        return false
    }
}
