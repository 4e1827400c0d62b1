package com.brabera.chat.biz.trtcdating.model

import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.brabera.chat.biz.trtcdating.event.RechargeEvent

/** Asks the screen for a recharge once per session; [reset] re-arms it for the next one. */
class RechargeHelper(private val screen: BaseTrtcVideoDatingActivity) {
    private var prompted = false

    fun promptRecharge() {
        if (prompted) return
        prompted = true
        screen.onRechargeRequired(RechargeEvent("余额不足"))
    }

    fun reset() {
        prompted = false
    }
}
