package com.brabera.chat.base.ui.view

import android.os.Handler
import android.os.Looper
import com.brabera.chat.biz.dating.bean.VideoDatingUIResponse
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/** Hands the dating UI config, as the JSON the dating screens take ("uiManager"), to [callback] on the main thread. */
class ResultConsumer(private val callback: (String) -> Unit) : Consumer<VideoDatingUIResponse> {
    override fun accept(ui: VideoDatingUIResponse) {
        val json = Gson().toJson(ui.data)
        Handler(Looper.getMainLooper()).post { callback(json) }
    }
}
