/*
 * Runs the male video-dating screen from launch through hang-up and into back-to-back rematches.
 * The companion start method must pass the call gate. It then stores the tag, first-call and
 * camera extras and posts a VideoDatingData carrying the React Native Promise to DataBus before
 * starting the activity. startDatingSession reads those extras to begin dating. onCallStateChanged
 * chooses between an immediate hang-up and the options dialog based on chat time. resetForNewCall
 * clears per-call state and restarts with is_first set to false.
 */
package com.brabera.chat.biz.trtcdating.activity.start

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.commonLib.util.toast.ToastUtils
import com.facebook.react.bridge.Promise
import com.hainan.liaodekaidef.R
import com.brabera.chat.bean.VideoDatingStartResponse
import com.brabera.chat.biz.dating.DatingConfig
import com.brabera.chat.biz.dating.bean.VideoDatingData
import com.brabera.chat.biz.trtcdating.DatingOptionsDialog
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.brabera.chat.biz.trtcdating.call.CallGate
import com.brabera.chat.biz.trtcdating.room.factory.ManRoomFactory
import com.brabera.chat.utils.DataBus
import com.brabera.chat.utils.DatingKeys
import java.util.HashMap

/**
 * 男性视频约会
 */
class ManTrtcVideoDatingActivity : StartTrtcVideoDatingActivity() {

    companion object {
        /**
         * Nothing launches when tryAcquire(5000L) returns false. Exceptions are printed and
         * swallowed, and the promise is only stored, never settled here.
         */
        fun start(context: Context, uiManager: String, scenario: String, tagId: String, cameraStatus: Boolean, promise: Promise) {
            try {
                val gate = CallGate.getInstance(context)
                if (gate.tryAcquire(5000L)) {
                    // isFromCard is a static flag on the base class. This screen sets it to false,
                    // while the card screens set it to true.
                    BaseTrtcVideoDatingActivity.isFromCard = false
                    val intent = Intent()
                    intent.setClass(context, ManTrtcVideoDatingActivity::class.java)
                    intent.putExtra("scenario", scenario)
                    intent.putExtra("tag_id", tagId)
                    intent.putExtra("is_first", true)
                    intent.putExtra("uiManager", uiManager)
                    intent.putExtra("cameraStatus", cameraStatus)
                    intent.putExtra("uiType", 1)
                    val data = VideoDatingData()
                    data.setUitype(1)
                    data.promise = promise
                    DataBus.post(DatingKeys.VIDEO_DATA, data)
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The factory receives the inverse of cameraStatus, so a false or missing extra passes true.
     */
    private fun createRoomConfig(): DatingConfig {
        return ManRoomFactory.create(1, !intent.getBooleanExtra("cameraStatus", false))
    }

    /**
     * The dialog is built but not shown; the caller calls show(). Each name comes from the
     * connected getter when the state reports connected, and from the fallback getter otherwise. A
     * null state leaves all names and the options null.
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
     * Chat time comes from LiveData, with null read as 0. For example, 45 opens the dialog and
     * hangs up with the chosen option. A value of 5 or 90 shows loading and hangs up at once with
     * a null option.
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
     * loading() runs first, so it is already shown on the null-intent error path. A missing tag_id
     * becomes "". is_first defaults to true until resetForNewCall writes false.
     */
    public override fun startDatingSession() {
        loading()
        if (intent == null) {
            ToastUtils.show("出现错误,请稍后重试")
            finish()
            return
        }
        var tagId = intent.getStringExtra("tag_id")
        if (tagId == null) tagId = ""
        val isFirst = intent.getBooleanExtra("is_first", true)
        videoDatingModel.startDating(tagId, isFirst)
    }

    override fun onPrepare() {
        super.onPrepare()
        startDatingSession()
    }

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
        // The method continues only when the connecting value is exactly false; a null or true
        // value returns early.
        if (videoDatingModel.getConnectingLiveData().value != false) return
        if (state == 2) {
            val datingState = videoDatingModel?.getDatingStateLiveData()?.value
            // Connected calls under 10 seconds hang up directly. Longer connected calls and
            // unconnected calls go through confirmEndCall, which applies its own time checks.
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
            // When hangUpCall is set, finish runs straight away, whether or not the options dialog
            // was just shown.
            if (hangUpCall) finish()
        }
    }

    override fun initData() {
        super.initData()
        // A true value unmutes the camera and starts the preview. A false or missing value mutes
        // it and stops the preview, matching createRoomConfig.
        if (intent.getBooleanExtra("cameraStatus", false)) {
            videoDatingModel.setCameraMuted(false)
            videoDatingModel.startPreview()
        } else {
            videoDatingModel.setCameraMuted(true)
            videoDatingModel.stopPreview()
        }
    }

    /**
     * After the base handling, this also closes the progress dialog.
     */
    override fun onDialogDismissed() {
        super.onDialogDismissed()
        dismissProgerssDialog()
    }

    override fun onCallStarted() {
        loading()
        videoDatingModel.notifyCallStarted()
    }

    /**
     * The order matters here. is_first is written as false before startDatingSession reads it, and
     * the recharge helper, config and timer are reset before the next session starts.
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

    override fun createSessionConfig(): DatingConfig = createRoomConfig()

    override fun onStartResponse(response: VideoDatingStartResponse?) {
        super.onStartResponse(response)
        // The response must be non-null. After the base handler runs, a result of -5 triggers the
        // recharge prompt.
        if (response!!.result == -5) {
            rechargeHelper.promptRecharge()
        }
    }
}
