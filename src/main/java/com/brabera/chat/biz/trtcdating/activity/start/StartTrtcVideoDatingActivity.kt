package com.brabera.chat.biz.trtcdating.activity.start

import android.os.Bundle
import android.view.View
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.hainan.liaodekaidef.R

/**
 * A dating screen the user starts (not an incoming call): the hang-up button asks to hang up and
 * go on, the back key asks to hang up and leave.
 */
abstract class StartTrtcVideoDatingActivity : BaseTrtcVideoDatingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btn_hangup)!!.setOnClickListener { onCallStateChanged(2, false, false) }
    }

    override fun onBackPressed() {
        onCallStateChanged(2, false, true)
        if (!isFinishing) super.onBackPressed()
    }
}
