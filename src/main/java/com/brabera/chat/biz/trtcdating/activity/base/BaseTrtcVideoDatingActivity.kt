/*
 * Runs the shared lifecycle of a video dating screen. onCreate takes the handed-over data, gets
 * the subclass's config, builds the model and makes this screen the listener for call events. It
 * then calls the subclass hooks in a fixed order: initData, startFromUiManager,
 * onDatingDataLoaded, onPrepare. The model reaches back into the screen for the config, the timer,
 * the recharge helper and the hooks; onDestroy gives up the listener and releases the start gate.
 */
package com.brabera.chat.biz.trtcdating.activity.base

import android.os.Bundle
import android.widget.TextView
import com.brabera.chat.base.ui.activity.BaseActivity
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity
import com.brabera.chat.bean.VideoDatingStartResponse
import com.brabera.chat.biz.dating.DatingConfig
import com.brabera.chat.biz.dating.bean.VideoDatingData
import com.brabera.chat.biz.p2p.message.extension.GiftAttachment
import com.brabera.chat.biz.p2p.message.extension.SystemTipsAttachment
import com.brabera.chat.biz.trtc.RtcCallingImpl
import com.brabera.chat.biz.trtcdating.call.CallGate
import com.brabera.chat.biz.trtcdating.event.RechargeEvent
import com.brabera.chat.biz.trtcdating.model.CallTimer
import com.brabera.chat.biz.trtcdating.model.RechargeHelper
import com.brabera.chat.biz.trtcdating.model.VideoDatingModel
import com.brabera.chat.utils.DataBus
import com.brabera.chat.utils.DatingKeys
import com.hainan.liaodekaidef.R
import java.util.HashMap

/**
 * Base of the TRTC video dating screens: reads the [VideoDatingData] handed over on DataBus,
 * holds the session model, the call timer and the recharge prompt, and receives the IM call
 * events (40 billing start, 41 cancel, 63 gift, 64 tip, -42 logged out).
 */
abstract class BaseTrtcVideoDatingActivity : BaseActivity(), RtcCallingImpl.Listener {

    companion object {
        /** Whether the current dating screen was opened from a dating card. */
        var isFromCard = false
    }

    lateinit var videoDatingModel: VideoDatingModel
    val rechargeHelper = RechargeHelper(this)
    /**
     * The tick lambda reads the lateinit model only when the timer fires, and that is after
     * onCreate has set it.
     */
    val callTimer = CallTimer { videoDatingModel.onTick(it) }
    var datingData: VideoDatingData? = null
        private set
    private lateinit var datingConfig: DatingConfig

    fun setDatingConfig(config: DatingConfig) {
        datingConfig = config
    }

    fun getDatingConfig(): DatingConfig = datingConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trtc_video_dating)
        // Null when nothing was handed over; subclasses get this value through onDatingDataLoaded.
        datingData = DataBus.take(DatingKeys.VIDEO_DATA)
        // The config must be in place before onPrepare, because the model's start request reads
        // it.
        setDatingConfig(createSessionConfig())
        videoDatingModel = VideoDatingModel(this)
        // RtcCallingImpl keeps one listener, so the newest dating screen takes the events over
        // from any older one.
        RtcCallingImpl.getInstance().listener = this
        val chatTimeView = findViewById<TextView>(R.id.tv_chat_time)!!
        // Seconds to mm:ss, e.g. 125 gives "02:05"; minutes are not capped, so 6000 gives
        // "100:00".
        videoDatingModel.chatTime.observe(this) { chatTimeView.text = String.format("%02d:%02d", it / 60, it % 60) }
        initData()
        startFromUiManager()
        onDatingDataLoaded(datingData, null, false)
        onPrepare()
    }

    protected abstract fun startDatingSession()
    abstract fun startFromUiManager()
    abstract fun onCallStateChanged(state: Int, exception: Boolean, hangUpCall: Boolean)
    abstract fun onCallStarted()
    abstract fun onDatingDataLoaded(data: VideoDatingData?, matchedUsers: HashMap<String, String>?, fromBox: Boolean)
    abstract fun createSessionConfig(): DatingConfig

    open fun initData() {
        videoDatingModel.setMatched(false)
    }

    open fun onPrepare() {
        rechargeHelper.reset()
    }

    open fun onDialogDismissed() {}

    /** The call ended; a screen that matches again overrides this, the others close. */
    open fun resetForNewCall() {
        finish()
    }

    open fun onRechargeRequired(event: RechargeEvent?) {
        startActivity(CPFXRechargeDialogActivity.createIntent(this, "1v1"))
    }

    open fun onStartResponse(response: VideoDatingStartResponse?) {
        dismissProgerssDialog()
        // The promise is cleared before it is resolved, so a second start answer cannot settle it
        // again; a null response resolves 0.
        val promise = datingData?.promise ?: return
        datingData?.promise = null
        promise.resolve(response?.result ?: 0)
    }

    override fun onCallEvent(code: Int, args: Array<out Any?>) {
        when (code) {
            // 41 ends the call and hands over to resetForNewCall, which a subclass may override;
            // -42 ends the call and always closes the screen.
            40 -> videoDatingModel.onBillingStarted()
            41 -> {
                videoDatingModel.endCall()
                resetForNewCall()
            }
            63 -> {
                // The gift attachment is expected second in args; a different type there throws a
                // cast exception.
                val gift = args[1] as GiftAttachment
                findViewById<TextView>(R.id.tv_tips)!!.text = gift.giftName + " x" + gift.count
            }
            64 -> findViewById<TextView>(R.id.tv_tips)!!.text = (args[0] as SystemTipsAttachment).content()
            -42 -> {
                videoDatingModel.endCall()
                finish()
            }
        }
    }

    override fun onDestroy() {
        callTimer.stop()
        // Only the screen that still owns the listener clears it and ends the call, so an older
        // screen's destroy leaves a newer screen's session running.
        if (RtcCallingImpl.getInstance().listener === this) {
            RtcCallingImpl.getInstance().listener = null
            videoDatingModel.endCall()
        }
        // Released on every destroy, so the next start does not wait for the hold time to run out.
        CallGate.getInstance(this).release()
        super.onDestroy()
    }
}
