package com.brabera.chat.biz.input.tips

import android.content.Context
import com.commonLib.ContextApplication

/**
 * App-wide owner of the InputTipsManager. The stored tips load once in the background; presenters
 * are told when they are there.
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

    fun addListener(l: () -> Unit) {
        listeners.add(l)
    }

    fun removeListener(l: () -> Unit) {
        listeners.remove(l)
    }
}
