package com.brabera.chat.biz.trtcdating.views

import com.brabera.chat.biz.live.RoomManager
import com.brabera.chat.biz.p2p.av.AvChatCache
import com.brabera.chat.data.user.UserLoginInfo

/** The video dating entry: [check] says whether a dating match may start now. */
class VideoDatingView {

    class StartChecker {
        interface Callback {
            fun onError(errorMsg: String)
            fun onMatched()
        }
    }

    companion object {
        /** A match may start when logged in, not in a call and not in a live room. */
        fun check(callback: StartChecker.Callback) {
            when {
                !UserLoginInfo.getInstance().isLoggedIn -> callback.onError("请先登录")
                AvChatCache.getInstance().isAvChatting() -> callback.onError("当前正在通话中")
                RoomManager.getInstance().isInRoom -> callback.onError("请先退出直播间")
                else -> callback.onMatched()
            }
        }
    }
}
