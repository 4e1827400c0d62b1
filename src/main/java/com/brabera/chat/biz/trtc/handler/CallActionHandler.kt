/*
 * Filters an incoming call ask and, if it passes, shows the incoming-call window. An ask meant for
 * another user, or one that comes while a call is already up, is logged and dropped; otherwise the
 * attachment's "data" field is read as a JSON string and parsed twice, into the two models the
 * window takes.
 */
package com.brabera.chat.biz.trtc.handler

import com.alibaba.fastjson.JSONObject
import com.brabera.chat.base.ui.activity.BaseActivity
import com.brabera.chat.bean.TrtcCallInData
import com.brabera.chat.biz.p2p.av.AvChatCache
import com.brabera.chat.biz.p2p.message.extension.TRTCAskAttachment
import com.brabera.chat.biz.trtc.RtcCallingImpl
import com.brabera.chat.biz.trtc.log.TrtcLogger
import com.brabera.chat.biz.trtc.model.IncomingCallInfo
import com.brabera.chat.data.user.UserLoginInfo
import com.google.gson.Gson

/** Acts on call signalling: an ask for this user shows the incoming-call window. */
class CallActionHandler(private val rtcCalling: RtcCallingImpl) {

    fun handleAsk(att: TRTCAskAttachment) {
        val logger = TrtcLogger.logger
        // The login uid is compared as text, so the ask's userId must match its decimal form
        // exactly.
        if (att.userId() != UserLoginInfo.getInstance().uid.toString()) {
            logger.error("被呼叫消息 不是给我的: " + att.userId())
            return
        }
        if (AvChatCache.getInstance().isAvChatting()) {
            logger.error("被呼叫消息 通话中, 忽略")
            return
        }
        // The same JSON text feeds both parses, so both models see the same fields.
        val data = JSONObject.parseObject(att.toJson(false)).getString("data")
        val gson = Gson()
        BaseActivity.showInCommingCallWindow(gson.fromJson(data, TrtcCallInData::class.java), gson.fromJson(data, IncomingCallInfo::class.java))
    }
}
