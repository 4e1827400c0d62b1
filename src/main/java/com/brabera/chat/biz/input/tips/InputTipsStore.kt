package com.brabera.chat.biz.input.tips

import android.content.Context
import com.brabera.chat.utils.ThreadUtils
import com.commonLib.ContextApplication

/**
 * App-wide owner of the InputTipsManager. The stored tips load once in the background; presenters
 * are told when they are there, and again whenever a tip is added.
 */
object InputTipsStore {
    object ContextProvider {
        fun getContext(): Context = ContextApplication.getContext()
    }

    val manager = InputTipsManager(this)
    private val listeners = mutableListOf<() -> Unit>()

    init {
        manager.initTips()
    }

    fun onTipsLoaded() {
        listeners.toList().forEach { it() }
    }

    /** Saves [tip], then tells the listeners on the main thread once it is stored. */
    fun addTip(tip: InputTipInfo) {
        manager.addTip(tip)
        // ThreadUtils' one worker runs tasks in order, so this runs after the save.
        ThreadUtils.executeTask(object : ThreadUtils.BackgroundTask<Any?>() {
            override fun runInBackground(): Any? = null

            override fun onCompleted(result: Any?) = onTipsLoaded()
        })
    }

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }
}
