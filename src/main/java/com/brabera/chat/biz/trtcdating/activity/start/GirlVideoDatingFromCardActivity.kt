/*
 * Launches and runs the female video-dating screen opened from a card, building on the shared
 * start activity. The companion start method must pass a process-wide call gate. It then sets the
 * static card flag, posts a VideoDatingData with uitype 1 to DataBus and starts the activity with
 * its extras. The cameraStatus extra steers both the room config and the preview state, and
 * onPrepare begins matching through the view model.
 */
package com.brabera.chat.biz.trtcdating.activity.start

import android.content.Context
import android.content.Intent
import com.commonLib.util.toast.ToastUtils
import com.brabera.chat.AppManager
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity
import com.brabera.chat.bean.VideoDatingStartResponse
import com.brabera.chat.biz.dating.DatingConfig
import com.brabera.chat.biz.dating.bean.VideoDatingData
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.brabera.chat.biz.trtcdating.call.CallGate
import com.brabera.chat.biz.trtcdating.event.RechargeEvent
import com.brabera.chat.biz.trtcdating.room.factory.GirlRoomFactory
import com.brabera.chat.utils.DataBus
import com.brabera.chat.utils.DatingKeys
import java.util.HashMap

/**
 * 女性视频约会 - 卡片打开
 */
class GirlVideoDatingFromCardActivity : StartTrtcVideoDatingActivity() {

    companion object {
        /**
         * Nothing is launched when tryAcquire(5000L) returns false. Any exception during launch is
         * printed and swallowed, so the caller gets no failure signal.
         */
        fun start(context: Context, uiManager: String, scenario: String, cameraStatus: Boolean) {
            try {
                val gate = CallGate.getInstance(context)
                if (gate.tryAcquire(5000L)) {
                    BaseTrtcVideoDatingActivity.isFromCard = true
                    val intent = Intent()
                    intent.setClass(context, GirlVideoDatingFromCardActivity::class.java)
                    intent.putExtra("scenario", scenario)
                    intent.putExtra("uiManager", uiManager)
                    intent.putExtra("cameraStatus", cameraStatus)
                    intent.putExtra("uiType", 1)
                    val data = VideoDatingData()
                    data.setUitype(1)
                    DataBus.post(DatingKeys.VIDEO_DATA, data)
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The factory gets the inverse of cameraStatus. A missing extra defaults to false, so true is
     * passed.
     */
    private fun createRoomConfig(): DatingConfig =
        GirlRoomFactory.create(1, !intent.getBooleanExtra("cameraStatus", false))

    override fun startDatingSession() {
        videoDatingModel.startMatching(null)
    }

    override fun onPrepare() {
        super.onPrepare()
        startDatingSession()
    }

    /**
     * A null or empty uiManager extra shows an error toast and closes the screen. Otherwise the
     * view model starts with an empty first argument.
     */
    override fun startFromUiManager() {
        val uiManager = intent.getStringExtra("uiManager")
        if (uiManager == null || uiManager == "") {
            ToastUtils.show("出现错误,请稍后重试")
            this.finish()
        } else {
            videoDatingModel.startWithUiManager("", uiManager)
        }
    }

    /**
     * Only state 2 with exception set marks the session as matched. Every other combination is
     * ignored.
     */
    override fun onCallStateChanged(state: Int, exception: Boolean, hangUpCall: Boolean) {
        if (state == 2 && exception) {
            videoDatingModel.setMatched(true)
        }
    }

    override fun initData() {
        super.initData()
        // This matches createRoomConfig: true unmutes and starts the preview, while false or
        // missing mutes and stops it.
        if (intent.getBooleanExtra("cameraStatus", false)) {
            videoDatingModel.setCameraMuted(false)
            videoDatingModel.startPreview()
        } else {
            videoDatingModel.setCameraMuted(true)
            videoDatingModel.stopPreview()
        }
    }

    override fun onCallStarted() {
        loading()
        videoDatingModel.notifyCallStarted()
    }

    override fun onDatingDataLoaded(data: VideoDatingData?, matchedUsers: HashMap<String, String>?, fromBox: Boolean) {}

    /**
     * Recharge opens on the app's top activity, which must be non-null because of !!. This screen
     * then finishes.
     */
    override fun onRechargeRequired(event: RechargeEvent?) {
        val activity = AppManager.getInstance().getTopActivity()
        val intent = CPFXRechargeDialogActivity.createIntent(activity, "1v1")
        activity!!.startActivity(intent)
        finish()
    }

    override fun createSessionConfig(): DatingConfig = createRoomConfig()

    override fun onStartResponse(response: VideoDatingStartResponse?) {
        super.onStartResponse(response)
        // The response must be non-null. The base handler runs first, and a result of -5 triggers
        // the recharge prompt.
        if (response!!.result == -5) {
            rechargeHelper.promptRecharge()
        }
    }
}
