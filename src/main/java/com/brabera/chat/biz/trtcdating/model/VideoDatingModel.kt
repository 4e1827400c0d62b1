/*
 * Drives one dating session against the server and the TRTC room. start posts the start request
 * and, on result 1 with room and session ids, enters the room and starts the IM session. The
 * room's enter event leads to notifyCallStarted, and IM event 40 leads to onBillingStarted, which
 * starts the timer that feeds chatTime. hangUp and the screen's call events end in endCall, which
 * clears the room, the session and the time. connecting is true while a start or hang-up request
 * is in flight.
 */
package com.brabera.chat.biz.trtcdating.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.brabera.chat.bean.VideoDatingStartResponse
import com.brabera.chat.biz.trtc.RtcCallingImpl
import com.brabera.chat.biz.trtc.TrtcManager
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.brabera.chat.common.net.BaseJsonResponseHandler
import com.brabera.chat.common.net.HttpBaseResponse
import com.brabera.chat.common.net.HttpRestClient
import com.brabera.chat.core.api.ApiUrls
import com.brabera.chat.utils.ImageLoader
import com.commonLib.util.toast.ToastUtils
import com.loopj.android.http.RequestParams

/**
 * One video dating screen's session: start (match) on the server, the TRTC room, the call once the
 * peer is in, billing start, chat time and hang-up.
 */
class VideoDatingModel(private val screen: BaseTrtcVideoDatingActivity) : TrtcManager.RoomListener {
    val chatTime = MutableLiveData(0L)
    private val datingState = MutableLiveData(DatingState(null, false))
    private val connecting = MutableLiveData(false)
    /**
     * One shared manager: the init block makes this model its room listener, replacing the
     * previous screen's model.
     */
    private val trtc = TrtcManager.getInstance(screen)
    var sessionId: String? = null
        private set
    private var matched = false

    init {
        trtc.listener = this
    }

    fun getDatingStateLiveData(): LiveData<DatingState> = datingState

    fun getConnectingLiveData(): LiveData<Boolean> = connecting

    /** Takes the screen's UI config (JSON from RN) for the texts the screen shows. */
    fun startWithUiManager(tips: String, uiManager: String) {
        // Text that won't parse gives a null config, so every dialog text and the options read as
        // null.
        val ui = try {
            JSONObject.parseObject(uiManager)
        } catch (e: Exception) {
            null
        }
        datingState.value = DatingState(ui, false)
    }

    fun startDating(tagId: String?, isFirst: Boolean) = start(tagId, isFirst)

    fun startMatching(tagId: String?) = start(tagId, true)

    private fun start(tagId: String?, isFirst: Boolean) {
        val config = screen.getDatingConfig()
        // A null tag or a missing scenario extra is sent as an empty string.
        val params = hashMapOf(
                "tag_id" to (tagId ?: ""),
                "is_first" to if (isFirst) "1" else "0",
                "role" to config.role.toString(),
                "from_card" to if (config.fromCard) "1" else "0",
                "type" to config.type.toString(),
                "scenario" to (screen.intent.getStringExtra("scenario") ?: ""))
        // The screen checks this flag and ignores hang-ups until the answer arrives.
        connecting.value = true
        post("/v1-1/videochat/start", params, VideoDatingStartResponse::class.java) { response ->
            connecting.value = false
            // post reports a failed request as null; the screen then closes instead of waiting.
            if (response == null) {
                ToastUtils.show("出现错误,请稍后重试")
                screen.finish()
                return@post
            }
            // The cast holds only when the handler yields the class that was passed to post.
            val start = response as VideoDatingStartResponse
            val data = start.data
            // Example: result 1 with room "r" and session "s" enters room r; result 0, or a
            // missing id, enters nothing, but the answer still reaches onStartResponse, which
            // settles the promise with that result.
            if (start.result == 1 && data?.room_id != null && data.session_id != null) {
                sessionId = data.session_id
                trtc.enterRoom(data.room_id!!)
                RtcCallingImpl.getInstance().startSession(data.session_id!!)
            }
            screen.onStartResponse(start)
        }
    }

    fun setMatched(matched: Boolean) {
        this.matched = matched
    }

    fun setCameraMuted(muted: Boolean) = trtc.setCameraMuted(muted)

    fun startPreview() = trtc.startPreview()

    fun stopPreview() = trtc.stopPreview()

    /** The peer is in the room: tell the server, which starts billing (event 40 over IM). */
    fun notifyCallStarted() {
        post("/v1-1/videochat/call_start", hashMapOf("session_id" to (sessionId ?: "")), HttpBaseResponse::class.java) { response ->
            screen.dismissProgerssDialog()
            // A result of -5 asks for a recharge, at most once until the screen's onPrepare
            // re-arms the helper.
            if (response?.result == -5) screen.rechargeHelper.promptRecharge()
        }
    }

    fun onBillingStarted() {
        screen.dismissProgerssDialog()
        // Never null: the LiveData starts with a state and is only ever given non-null ones.
        datingState.value = datingState.value!!.withConnected(true)
        // Shown time restarts at "00:00"; the timer counts from 0 and first ticks after one
        // second.
        chatTime.value = 0L
        screen.callTimer.start()
    }

    fun onTick(seconds: Long) {
        chatTime.value = seconds
    }

    /** Hangs up on the server with the chosen reason, then the screen moves on (resetForNewCall). */
    fun hangUp(self: Boolean, option: String?) {
        connecting.value = true
        // chat_time is the seconds count, e.g. a call of 2 minutes 5 seconds sends "125".
        val params = hashMapOf(
                "session_id" to (sessionId ?: ""),
                "self" to if (self) "1" else "0",
                "reason" to (option ?: ""),
                "matched" to if (matched) "1" else "0",
                "chat_time" to (chatTime.value ?: 0L).toString())
        // The callback runs on success and on failure alike, so the call always ends locally.
        post("/v1-1/videochat/hangup", params, HttpBaseResponse::class.java) {
            connecting.value = false
            endCall()
            // A screen that is already finishing, e.g. after the back key, is not reset.
            if (!screen.isFinishing) screen.resetForNewCall()
        }
    }

    fun endCall() {
        screen.callTimer.stop()
        // With no room set, TrtcManager drops later remote enter and leave events.
        trtc.exitRoom()
        RtcCallingImpl.getInstance().reset()
        sessionId = null
        chatTime.value = 0L
        datingState.value = datingState.value!!.withConnected(false)
    }

    override fun onRemoteUserEnterRoom(uid: String) {
        screen.onCallStarted()
    }

    override fun onRemoteUserLeaveRoom(uid: String) {
        // A peer leaving is reported as state 2 with the exception flag set, not as the user's own
        // hang-up.
        screen.onCallStateChanged(2, true, false)
    }

    private fun post(path: String, params: Map<String, String>, cls: Class<*>, done: (HttpBaseResponse?) -> Unit) {
        // Starts from the common parameters given by createParams, then adds the request's own
        // fields.
        val all = ImageLoader.createParams()
        all.putAll(params)
        HttpRestClient.postSilently(ApiUrls.getUrl(path), RequestParams(all), object : BaseJsonResponseHandler(cls) {
            override fun onSuccess(baseResponse: HttpBaseResponse?) {
                done(baseResponse)
            }

            override fun onFailure(throwable: Throwable?) {
                // A failed request reaches done as null, the same signal start and hangUp check
                // for.
                done(null)
            }
        })
    }
}
