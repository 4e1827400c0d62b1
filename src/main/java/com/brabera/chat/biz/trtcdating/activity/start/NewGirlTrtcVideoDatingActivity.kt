package com.brabera.chat.biz.trtcdating.activity.start

import android.content.Context
import com.facebook.react.bridge.Promise

/** 女性视频速配 started from RN with a promise, settled by the start answer. */
class NewGirlTrtcVideoDatingActivity : GirlTrtcVideoDatingActivity() {

    companion object {
        fun start(context: Context?, uiManager: String?, scenario: String?, promise: Promise?) =
                launch(context, NewGirlTrtcVideoDatingActivity::class.java, uiManager, scenario, promise)
    }
}
