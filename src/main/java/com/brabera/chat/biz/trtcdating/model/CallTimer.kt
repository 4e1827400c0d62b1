package com.brabera.chat.biz.trtcdating.model

import android.os.Handler
import android.os.Looper

/** Counts the seconds of a connected call on the main thread, calling [onTick] with the total. */
class CallTimer(private val onTick: (Long) -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var seconds = 0L
    private val tick = object : Runnable {
        override fun run() {
            seconds++
            onTick(seconds)
            handler.postDelayed(this, 1000)
        }
    }

    fun start() {
        stop()
        seconds = 0
        handler.postDelayed(tick, 1000)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
