package com.brabera.chat.base.ui.view

import android.os.Handler
import android.os.Looper
import com.brabera.chat.biz.dating.bean.VideoDatingUIResponse
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Hands the dating UI config, as the JSON the dating screens take ("uiManager"), to [callback] on the main thread.
 * An error ends the stream quietly: the card's doOnError has already dismissed the cards.
 */
class ResultConsumer(private val callback: (String) -> Unit) : Observer<VideoDatingUIResponse> {
    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {}

    override fun onComplete() {}

    override fun onNext(ui: VideoDatingUIResponse) {
        val json = Gson().toJson(ui.data)
        Handler(Looper.getMainLooper()).post { callback(json) }
    }
}
