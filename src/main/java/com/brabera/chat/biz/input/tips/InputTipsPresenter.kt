package com.brabera.chat.biz.input.tips

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Shows the session's current tip in the InputTipsView: the highest level among the tips that have
 * not expired, the latest on a tie; none hides the view. A timed tip is hidden when it expires.
 */
class InputTipsPresenter(private var account: String, private val view: InputTipsView) {
    private val handler = Handler(Looper.getMainLooper())
    private val reload: () -> Unit = { query() }
    private val expire = Runnable { query() }
    private var destroyed = false

    init {
        InputTipsStore.addListener(reload)
        query()
    }

    fun updateAccount(account: String) {
        this.account = account
        query()
    }

    private fun query() {
        handler.removeCallbacks(expire)
        InputTipsStore.manager.queryTipsBySession(account, object : InputTipsManager.QueryCallback {
            override fun onResult(info: MutableList<InputTipInfo>?) {
                if (!destroyed) show(info)
            }
        })
    }

    private fun show(tips: List<InputTipInfo>?) {
        val now = System.currentTimeMillis()
        val tip = tips?.filter { it.timeout <= 0 || it.localDeadlineTimestampMs > now }?.sortedBy { it.level }?.lastOrNull()
        if (tip == null) {
            view.visibility = View.GONE
            return
        }
        if (tip.icon.isNullOrEmpty()) view.setOnlyContent(tip.content!!) else view.setIconAndContent(tip.icon!!, tip.content!!)
        view.visibility = View.VISIBLE
        if (tip.timeout > 0) handler.postDelayed(expire, tip.localDeadlineTimestampMs - now)
    }

    fun destroy() {
        destroyed = true
        handler.removeCallbacks(expire)
        InputTipsStore.removeListener(reload)
    }
}
