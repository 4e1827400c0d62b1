package com.brabera.chat.base.ui.view

import com.brabera.chat.biz.permission.PermissionCallback2
import com.brabera.chat.biz.trtcdating.activity.start.GirlVideoDatingFromCardActivity
import com.brabera.chat.biz.trtcdating.activity.start.ManVideoDatingFromCardActivity
import com.brabera.chat.data.user.UserLoginInfo

/**
 * Permissions granted for a card answer: fetch the dating UI config with the card's avatar, open
 * the from-card dating screen for this user's side and take the cards down.
 */
class PermissionCallback(private val card: ManVideoDatingCardView) : PermissionCallback2() {
    override fun onSuccess() {
        val man = UserLoginInfo.getInstance().isMale
        card.subscribeUi({ if (man) card.getManInUiObservable() else card.getGirlInUiObservable() }) { uiManager ->
            val camera = card.getCameraStatus()
            if (man) {
                ManVideoDatingFromCardActivity.start(card.baseActivity, uiManager, "card", camera)
            } else {
                GirlVideoDatingFromCardActivity.start(card.baseActivity, uiManager, "card", camera)
            }
            card.dismissAll(ManVideoDatingCardView.DismissReason.CLICK_ANSWER_DISMISS)
        }
    }
}
