/*
 * Runs the male video-dating screen opened from a card, from launch through hang-up and rematch.
 * The companion start method must pass the call gate. It then marks the session as card-launched,
 * posts a VideoDatingData with uitype 1 to DataBus and starts the activity. cameraStatus decides
 * the room config and the camera preview. Hang-ups go either straight to the view model or through
 * an options dialog, depending on chat time. resetForNewCall clears per-call state and starts
 * dating again, and a recharge requirement hands off to the recharge dialog.
 */
package com.brabera.chat.biz.trtcdating.activity.start

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.commonLib.util.toast.ToastUtils
import com.hainan.liaodekaidef.R
import com.brabera.chat.AppManager
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity
import com.brabera.chat.bean.VideoDatingStartResponse
import com.brabera.chat.biz.dating.DatingConfig
import com.brabera.chat.biz.dating.bean.VideoDatingData
import com.brabera.chat.biz.trtcdating.DatingOptionsDialog
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.brabera.chat.biz.trtcdating.call.CallGate
import com.brabera.chat.biz.trtcdating.event.RechargeEvent
import com.brabera.chat.biz.trtcdating.room.factory.ManCardRoomFactory
import com.brabera.chat.utils.DataBus
import com.brabera.chat.utils.DatingKeys
import java.util.HashMap

/**
 * 男性视频约会 - 卡片打开
 */
class ManVideoDatingFromCardActivity : StartTrtcVideoDatingActivity() {

    companion object {
        /**
         * If tryAcquire(5000L) returns false, the screen is not opened. Launch exceptions are
         * printed and swallowed, so the caller learns nothing of a failure.
         */
        fun start(context: Context, uiManager: String, scenario: String, cameraStatus: Boolean) {
            try {
                val gate = CallGate.getInstance(context)
                if (gate.tryAcquire(5000L)) {
                    BaseTrtcVideoDatingActivity.isFromCard = true
                    val intent = Intent()
                    intent.setClass(context, ManVideoDatingFromCardActivity::class.java)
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
     * ManCardRoomFactory gets the negated cameraStatus, so a false or missing extra sends true.
     */
    private fun createRoomConfig(): DatingConfig =
        ManCardRoomFactory.create(1, !intent.getBooleanExtra("cameraStatus", false))

    /**
     * The dialog is returned unshown. Names use the connected getters when the dating state
     * reports connected and the fallback getters otherwise. With no state, every name and the
     * options are null.
     */
    private fun showOptionsDialog(listener: DatingOptionsDialog.OnOptionSelectedListener): Dialog {
        val datingState = videoDatingModel.getDatingStateLiveData().value
        val firstName: String? = when {
            datingState?.isConnected() == true -> datingState.getFirstName()
            else -> datingState?.getFallbackFirstName()
        }
        val secondName: String? = when {
            datingState?.isConnected() == true -> datingState.getSecondName()
            else -> datingState?.getFallbackSecondName()
        }
        val thirdName: String? = when {
            datingState?.isConnected() == true -> datingState.getThirdName()
            else -> datingState?.getFallbackThirdName()
        }
        val options = datingState?.getOptions()

        val datingOptionsDialog = DatingOptionsDialog(this, firstName, secondName, thirdName, options)
        datingOptionsDialog.setOnOptionSelectedListener(listener)
        return datingOptionsDialog
    }

    /**
     * Chat time is read from LiveData, and null counts as 0. For example, 30 shows the dialog and
     * hangs up with the picked option, while 8 or 120 hangs up immediately with a null option
     * after showing loading.
     */
    private fun confirmEndCall() {
        val chatTime = videoDatingModel?.chatTime?.value ?: 0L
        if (chatTime >= 10L) {
            val chatTime2 = videoDatingModel?.chatTime?.value ?: 0L
            // Chats of 10 to 60 seconds go through the options dialog before hanging up
            if (chatTime2 <= 60) {
                showOptionsDialog(object : DatingOptionsDialog.OnOptionSelectedListener {
                    override fun onOptionSelected(selectedOption: String?) {
                        loading()
                        videoDatingModel?.hangUp(true, selectedOption)
                    }
                }).show()
            } else {
                loading()
                videoDatingModel?.hangUp(true, null)
            }
        } else {
            loading()
            videoDatingModel?.hangUp(true, null)
        }
    }

    /**
     * Every session here starts with a null tag and true as the second argument, whatever the
     * intent extras hold.
     */
    override fun startDatingSession() {
        videoDatingModel.startDating(null, true)
    }

    override fun onPrepare() {
        super.onPrepare()
        startDatingSession()
    }

    /**
     * When the uiManager extra is null or empty, the screen shows an error toast and finishes.
     * Otherwise it starts through the view model with an empty first argument.
     */
    override fun startFromUiManager() {
        val uiManager = intent.getStringExtra("uiManager")
        if (uiManager == null || uiManager == "") {
            ToastUtils.show("出现错误,请稍后重试")
            finish()
            return
        }
        videoDatingModel.startWithUiManager("", uiManager)
    }

    override fun onCallStateChanged(state: Int, exception: Boolean, hangUpCall: Boolean) {
        // The method proceeds only when the connecting value is exactly false; a null or true
        // value exits.
        if (videoDatingModel.getConnectingLiveData().value != false) return
        if (state == 2) {
            val datingState = videoDatingModel?.getDatingStateLiveData()?.value
            // Connected calls shorter than 10 seconds hang up at once. Other connected calls and
            // unconnected ones go through confirmEndCall and its own time thresholds.
            if (datingState?.isConnected() == true) {
                val chatTime = videoDatingModel?.chatTime?.value ?: 0L
                if (chatTime >= 10L) {
                    confirmEndCall()
                } else {
                    loading()
                    videoDatingModel.hangUp(true, null)
                }
            } else {
                confirmEndCall()
            }
            // finish follows immediately when hangUpCall is true, even if the options dialog was
            // just opened.
            if (hangUpCall) finish()
        }
    }

    override fun initData() {
        super.initData()
        // A true value unmutes and previews; a false or missing value mutes and stops the preview,
        // in line with createRoomConfig.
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

    /**
     * The progress dialog, recharge helper, session config and call timer are reset, and the call
     * layout is hidden, before loading shows and a new session starts.
     */
    override fun resetForNewCall() {
        dismissProgerssDialog()
        val videoCallLayout: ViewGroup? = findViewById<ConstraintLayout>(R.id.avchat_video_layout)
        intent.putExtra("is_first", false)
        rechargeHelper.reset()
        setDatingConfig(createSessionConfig())
        callTimer.stop()
        videoCallLayout?.visibility = View.GONE
        loading()
        startDatingSession()
    }

    override fun onDatingDataLoaded(data: VideoDatingData?, matchedUsers: HashMap<String, String>?, fromBox: Boolean) {}

    /**
     * The recharge dialog activity is started from AppManager's top activity, which !! requires to
     * be non-null. This screen then finishes.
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
        // The response must be non-null. After the base handler runs, result -5 makes the recharge
        // helper prompt.
        if (response!!.result == -5) {
            rechargeHelper.promptRecharge()
        }
    }
}
