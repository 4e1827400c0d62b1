package com.brabera.chat.base.ui.view

import android.view.View
import com.alibaba.fastjson.JSONObject

/** Answer tap on a dating card: permissions first, then the dating screen (see [PermissionCallback]). */
class CardClickListener(private val json: JSONObject?, private val card: ManVideoDatingCardView) : View.OnClickListener {
    override fun onClick(v: View) {
        if (json == null) return
        card.checkPermissionsAndShow()
    }
}
