package com.brabera.chat.biz.trtc.event

import com.brabera.chat.bean.CommonSystemNoticeData
import com.brabera.chat.bean.VideoVerifyRewardData
import com.brabera.chat.biz.dating.bean.VideoDatingData
import com.brabera.chat.biz.input.tips.InputTipInfo
import com.brabera.chat.biz.input.tips.InputTipsStore
import com.brabera.chat.biz.nim.observer.MessageObserverRegistry
import com.brabera.chat.biz.p2p.message.event.RealPersonEvent
import com.brabera.chat.biz.p2p.message.event.UserInfoEvent
import com.brabera.chat.common.utils.AppLogger
import com.brabera.chat.utils.EventBus
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.CustomNotification

/**
 * The server's events, sent as IM custom notifications whose content is `{"type":N,"data":{...}}`.
 * Types 600-641 are posted on the [EventBus] under their number, as the class their screens observe
 * (614 as the card's JSON string); [INPUT_TIP] goes to the chat input's tips store. An unknown type
 * or unreadable content is ignored. Registered once, when built (at app start, by RtcCallingImpl).
 */
class ServerEventObserver : Observer<CustomNotification> {
    companion object {
        /** An input tip ([InputTipInfo]) for a chat session; its timeout is in seconds. */
        const val INPUT_TIP = 650
    }

    private val gson = Gson()

    init {
        MessageObserverRegistry.registerCustomNotificationObserver(this, true)
    }

    override fun onEvent(notification: CustomNotification) {
        try {
            val json = JsonParser.parseString(notification.content).asJsonObject
            val type = json.get("type")?.asInt ?: return
            val data = json.get("data")?.takeIf { it.isJsonObject } ?: return
            val cls: Class<*> = when (type) {
                600, 601, 602, 613 -> VideoDatingData::class.java
                620 -> CommonSystemNoticeData::class.java
                621 -> UserInfoEvent::class.java
                640 -> RealPersonEvent::class.java
                641 -> VideoVerifyRewardData.AfterOpenBean::class.java
                614 -> {
                    EventBus.post(type, data.toString())
                    return
                }
                INPUT_TIP -> {
                    val tip = gson.fromJson(data, InputTipInfo::class.java)
                    if (tip.timeout > 0) tip.localDeadlineTimestampMs = System.currentTimeMillis() + tip.timeout * 1000
                    InputTipsStore.addTip(tip)
                    return
                }
                else -> return
            }
            EventBus.post(type, gson.fromJson(data, cls))
        } catch (e: Exception) {
            AppLogger.getInstance().error(e)
        }
    }
}
