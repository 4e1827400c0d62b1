/*
 * Registers one batch message observer and one login-status observer when constructed, then fans
 * each received message out to the per-type observers. The ask, cancel and notification observers
 * exist for the manager's whole lifetime. The billing, gift and system-tip observers exist only
 * between startSession and reset, so their messages are ignored outside a session. A status code
 * that will not auto-login during an active session dispatches event -42 with false and the
 * session id.
 */
package com.brabera.chat.biz.trtc.event

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.brabera.chat.biz.nim.observer.MessageObserverRegistry
import com.brabera.chat.biz.nim.observer.StatusObserverRegistry
import com.brabera.chat.biz.trtc.RtcCallingImpl
import com.brabera.chat.biz.trtc.log.TrtcLogger

/**
 * 通话会话管理器
 * 
 * 负责管理通话会话的生命周期，包括消息监听器的注册
 */
class CallSessionManager(private val rtcCalling: RtcCallingImpl) : CallSessionHandler {
    
    // 消息监听器
    private val callAskObserver = CallAskObserver(rtcCalling)
    private val callCancelObserver = CallCancelObserver(rtcCalling)
    /**
     * This field and the two below are null outside a session; the fan-out loop skips them through
     * safe calls.
     */
    private var billingStartObserver: BillingStartObserver? = null
    private var giftObserver: GiftObserver? = null
    private var systemTipsObserver: SystemTipsObserver? = null
    
    // 消息观察者
    private val notificationObserver = NotificationObserver()
    
    // 当前会话ID
    private var sessionId: String? = null
    
    /**
     * IM消息观察者
     */
    private val messageListObserver = object : Observer<List<IMMessage>> {
        override fun onEvent(messages: List<IMMessage>?) {
            // A null or empty batch is ignored.
            if (messages.isNullOrEmpty()) return
            
            // Every message is offered to every observer in turn, and each observer applies its
            // own filter. One message can therefore both trigger a call event and show a
            // notification.
            for (message in messages) {
                callAskObserver.onEvent(message)
                callCancelObserver.onEvent(message)
                billingStartObserver?.onEvent(message)
                giftObserver?.onEvent(message)
                systemTipsObserver?.onEvent(message)
                notificationObserver.onEvent(message)
            }
        }
    }
    
    /**
     * 登录状态观察者
     */
    private val statusObserver = object : Observer<StatusCode> {
        override fun onEvent(statusCode: StatusCode) {
            if (statusCode.wontAutoLogin()) {
                sessionId?.let {
                    // Only fires while a session id is set; after reset, login-status changes
                    // dispatch nothing.
                    rtcCalling.dispatch(-42, false, it)
                }
            }
        }
    }
    
    /**
     * Construction registers both observers immediately.
     */
    init {
        registerObservers()
    }
    
    /**
     * 注册观察者
     */
    private fun registerObservers() {
        TrtcLogger.logger.log("TRTC 注册呼叫监听")
        StatusObserverRegistry.registerObserver(statusObserver, true)
        MessageObserverRegistry.registerObserver(messageListObserver, true)
    }
    
    /**
     * 重置会话
     */
    override fun reset() {
        // Clearing the session observers stops billing, gift and system-tip dispatch until the
        // next startSession.
        sessionId = null
        billingStartObserver = null
        giftObserver = null
        systemTipsObserver = null
    }
    
    /**
     * 开始新会话
     */
    override fun startSession(sessionId: String) {
        val logger = TrtcLogger.logger
        // A second start without a reset only logs an error; the old session id and observers are
        // then overwritten.
        if (this.sessionId != null) {
            logger.error("IM Service 状态异常： startSession this.sessionId != null")
        }
        this.sessionId = sessionId
        billingStartObserver = BillingStartObserver(rtcCalling)
        // The gift observer is bound to this session id, so only gifts in this conversation are
        // dispatched.
        giftObserver = GiftObserver(sessionId, rtcCalling)
        systemTipsObserver = SystemTipsObserver(rtcCalling)
    }

}
