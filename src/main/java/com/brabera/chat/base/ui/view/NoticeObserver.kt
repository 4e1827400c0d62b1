package com.brabera.chat.base.ui.view

import com.brabera.chat.base.ui.activity.BaseActivity
import io.reactivex.functions.Consumer

/** Event 614 (card JSON) on [activity]: shows the man dating card there, or updates it. */
class NoticeObserver(private val activity: BaseActivity) : Consumer<String> {
    override fun accept(json: String) {
        ManVideoDatingCardView.showCard(activity, json, 1)
    }
}
