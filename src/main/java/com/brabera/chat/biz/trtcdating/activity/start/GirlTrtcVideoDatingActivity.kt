/*
 * Opens the girl side's matching screen and drives it. launch takes the start gate, hands the data
 * to the base screen over DataBus and starts the activity. The hooks then unmute and preview the
 * camera, read the UI config and, in onPrepare, ask the server to start matching. A peer entering
 * the room leads to the call-start request.
 */
package com.brabera.chat.biz.trtcdating.activity.start

import android.content.Context
import android.content.Intent
import com.brabera.chat.biz.dating.DatingConfig
import com.brabera.chat.biz.dating.bean.VideoDatingData
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.brabera.chat.biz.trtcdating.call.CallGate
import com.brabera.chat.utils.DataBus
import com.brabera.chat.utils.DatingKeys
import com.facebook.react.bridge.Promise
import java.util.HashMap

/** 女性视频速配: the girl waits in the match pool with her camera on. */
open class GirlTrtcVideoDatingActivity : StartTrtcVideoDatingActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, uiManager: String?, scenario: String?) =
                launch(context, GirlTrtcVideoDatingActivity::class.java, uiManager, scenario, null)

        fun launch(context: Context?, screen: Class<*>, uiManager: String?, scenario: String?, promise: Promise?) {
            // A null context, or a gate still held from a start within the last 5000 ms, drops the
            // launch, so a double tap opens only one screen.
            if (context == null || !CallGate.getInstance(context).tryAcquire(5000L)) return
            BaseTrtcVideoDatingActivity.isFromCard = false
            val data = VideoDatingData()
            data.setUitype(1)
            data.promise = promise
            // The base onCreate reads this back from DatingKeys.VIDEO_DATA before any hook runs.
            DataBus.post(DatingKeys.VIDEO_DATA, data)
            context.startActivity(Intent(context, screen).putExtra("scenario", scenario).putExtra("uiManager", uiManager)
                    .putExtra("cameraStatus", true).putExtra("uiType", 1))
        }
    }

    override fun startDatingSession() {
        // Null tag on a first start: the request sends tag_id "" and is_first "1".
        videoDatingModel.startMatching(null)
    }

    override fun onPrepare() {
        super.onPrepare()
        // Matching starts only after super has re-armed the recharge prompt.
        startDatingSession()
    }

    override fun startFromUiManager() {
        // Without the extra, the default state with no texts is kept.
        intent.getStringExtra("uiManager")?.let { videoDatingModel.startWithUiManager("", it) }
    }

    /** A dropped peer (exception) keeps her matched; a hang-up ends the call. */
    override fun onCallStateChanged(state: Int, exception: Boolean, hangUpCall: Boolean) {
        if (state != 2) return
        if (exception) {
            videoDatingModel.setMatched(true)
        } else if (videoDatingModel.getConnectingLiveData().value == false) {
            loading()
            videoDatingModel.hangUp(true, null)
        }
        // The back key passes hangUpCall and leaves at once; when the hang-up answer comes, the
        // screen is finishing and is not reset.
        if (hangUpCall) finish()
    }

    override fun initData() {
        super.initData()
        videoDatingModel.setCameraMuted(false)
        videoDatingModel.startPreview()
    }

    override fun onCallStarted() {
        loading()
        videoDatingModel.notifyCallStarted()
    }

    override fun onDatingDataLoaded(data: VideoDatingData?, matchedUsers: HashMap<String, String>?, fromBox: Boolean) {}

    override fun createSessionConfig(): DatingConfig = DatingConfig(2, false, 1, false)
}
