/*
 * Defines the contract for starting and resetting a call session. Its companion reports login
 * state by reading the UserLoginInfo singleton.
 */
package com.brabera.chat.biz.trtc.event

import com.brabera.chat.data.user.UserLoginInfo

/**
 * 通话会话处理器
 * 
 * 负责会话生命周期管理和登录验证
 */
interface CallSessionHandler {
    /**
     * 登录验证
     */
    companion object LoginChecker {
        /**
         * 是否已登录
         */
        fun isLoggedIn(): Boolean {
            // Each call reads the singleton's current value, so the result can change from one
            // call to the next.
            return UserLoginInfo.getInstance().isLoggedIn
        }
    }
    
    /**
     * 重置会话
     */
    fun reset()
    
    /**
     * 开始新会话
     */
    fun startSession(sessionId: String)
}
