/*
 * Shows an incoming video-dating invitation as an overlay view placed in the host activity's
 * content frame, built from a JSON payload. The companion keeps one static list of created cards.
 * showCard parses the payload and asks canShow whether the host is free, logging "busy" when it is
 * not. It then either rebinds the tagged card already in that frame or constructs a new one.
 * Construction attaches the view, inflates a layout picked by the payload's "type", registers for
 * the host's lifecycle and binds the data. dismissAll tears down every listed card, and onDestroy
 * drops a card from the list when its host is destroyed.
 */
package com.brabera.chat.base.ui.view

import android.Manifest
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.hainan.liaodekaidef.R
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.noober.background.view.BLTextView
import com.brabera.chat.base.ui.activity.BaseActivity
import com.brabera.chat.base.ui.view.dialog.ConfirmDialog
import com.brabera.chat.biz.stat.DatingLogger
import com.brabera.chat.biz.permission.PermissionHelper
import com.brabera.chat.biz.account.UserIdUtils
import com.brabera.chat.biz.p2p.av.AvChatCache
import com.brabera.chat.biz.dating.bean.VideoDatingData
import com.brabera.chat.biz.dating.bean.VideoDatingUIResponse
import com.brabera.chat.biz.live.CPFXRoomStartLiveNewActivity
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.brabera.chat.AppManager
import com.brabera.chat.rn.CPFXHomeActivity
import com.brabera.chat.login.flow.LoginManager
import com.brabera.chat.utils.EventBus
import com.brabera.chat.utils.ImageLoader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 * Constructing an instance is enough to put it on screen, because init adds it to the activity's
 * content frame. showCard is the path that does this and records the card in cards.
 */
class ManVideoDatingCardView(val baseActivity: BaseActivity, var jsonResult: String?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(baseActivity, attrs, defStyleAttr), LifecycleObserver {

    companion object {

        /**
         * Static and shared across activities. Entries are added only by showCard, removed in
         * onDestroy and cleared all at once by dismissAll.
         */
        private val cards: ArrayList<ManVideoDatingCardView> = java.util.ArrayList()

        /**
         * Returns the live list itself, so a caller that mutates it changes what showCard, tryShow
         * and dismissAll see.
         */
        fun getCards(): ArrayList<ManVideoDatingCardView> {
            return cards
        }

        fun hasCards(): Boolean {
            return cards.size > 0
        }

        /**
         * Returns false with no log for null data, and also when the host is neither the top
         * activity nor the home activity. Every other refusal logs "busy". For example, a home
         * host whose own dating layouts and card are hidden, with a plain BaseActivity on top and
         * no AV chat, passes every check and reaches the final return true.
         */
        fun canShow(baseActivity: BaseActivity, data: VideoDatingData?): Boolean {
            try {
                data ?: return false

                // Only the home activity logs "get", and it resets DatingLogger.source first.
                if (baseActivity is CPFXHomeActivity) {
                    // source is cleared before logging, so the "get" event is recorded without an
                    // earlier source value.
                    DatingLogger.source = ""
                    DatingLogger.log("get", data.uid, data.timestamp)

                }
                // A missing top activity is treated the same as a busy one.
                val topActivity = AppManager.getInstance().getTopActivity()

                if (topActivity == null) {
                    DatingLogger.log("busy", data.uid, data.timestamp)
                    return false
                }
                // The home activity is checked even when another activity is on top of it.
                if (topActivity == baseActivity || baseActivity is CPFXHomeActivity) {
                    // If either of the host's own dating layouts is visible, another invitation is
                    // already on screen.
                    if (baseActivity.videoDatingLayout != null && baseActivity.videoDatingLayout.visibility == View.VISIBLE) {
                        DatingLogger.log("busy", data.uid, data.timestamp)
                        return false
                    }
                    if (baseActivity.newvideoDatingLayout != null && baseActivity.newvideoDatingLayout.visibility == View.VISIBLE) {
                        DatingLogger.log("busy", data.uid, data.timestamp)
                        return false
                    }

                    if (topActivity !is BaseActivity || topActivity is BaseTrtcVideoDatingActivity
                                    || topActivity is CPFXRechargeDialogActivity || topActivity is CPFXRoomStartLiveNewActivity) {
                        DatingLogger.log("busy", data.uid, data.timestamp)
                        return false
                    }
                    // Looks up a card by the same tag that init sets, so it only finds cards
                    // living in this host's content frame.
                    val card = (baseActivity.findViewById<View>(android.R.id.content) as ViewGroup).findViewWithTag<ManVideoDatingCardView>(ManVideoDatingCardView.javaClass.simpleName)
                    if (card != null && card.visibility == View.VISIBLE) {
                        DatingLogger.log("busy", data.uid, data.timestamp)
                        return false
                    }


                    // While an AV chat is running, a new card passes only if the list already
                    // holds one. With an empty list the else branch refuses it, because
                    // isAvChatting is true.
                    val isAvChatting = AvChatCache.getInstance().isAvChatting()
                    if (isAvChatting && hasCards()) {//来电状态下可以连续弹出
                        return true

                    } else {

                        // The empty branch is deliberate: when every condition holds, control
                        // falls through to return true.
                        if (topActivity is BaseActivity && topActivity !is BaseTrtcVideoDatingActivity && !isAvChatting
                                && topActivity !is CPFXRechargeDialogActivity && topActivity !is CPFXRoomStartLiveNewActivity) {

                        } else {

                            DatingLogger.log("busy", data.uid, data.timestamp)
                            return false
                        }

                    }

                } else {
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * The flag makes the event-614 subscription happen once per activity, and the activity
         * owns the disposable. If a card is still listed, its payload is shown again here in mode
         * 2.
         */
        fun tryShow(activity: BaseActivity) {
            if (!activity.installManVideoDatingCardViewed) {
                activity.installManVideoDatingCardViewed = true
                activity.addDisposable(EventBus.observe(614, String::class.java).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(NoticeObserver(activity)))
            }
            if (cards.size > 0) {
                showCard(activity, getCards()[0].jsonResult, 2)
            }
        }

        /**
         * mode 2 with a non-empty list skips canShow, so a card that is already ringing is
         * carried over regardless of the busy checks.
         */
        fun showCard(activity: BaseActivity, json: String?, mode: Int) {
            try {
                // This runs first so DatingLogger.system is current before canShow logs. If the
                // payload fails to parse here, the exception reaches the catch below and nothing
                // is shown.
                checkSystemType(json)
                val data = VideoDatingData()
                // For example, {"from_uid":123} gives "123". If parsing fails, the current user's
                // id is used instead.
                data.uid = try {
                    JSONObject.parseObject(json).getIntValue("from_uid").toString()
                } catch (e: Exception) {
                    UserIdUtils.getUid()
                }
                // The timestamp is taken when the card is shown; the payload does not supply one.
                data.timestamp = System.currentTimeMillis().toString()

                val ringIsAlive = cards.size > 0 && mode == 2
                val showIt: Boolean
                showIt = if (ringIsAlive) {
                    true
                } else {
                    ManVideoDatingCardView.canShow(activity, data)
                }
                if (showIt) {

                    // When a tagged card already exists in this frame, it is rebound and made
                    // visible again instead of stacking a second view. A new card is built only
                    // when none is found.
                    val card: ManVideoDatingCardView? = (activity.findViewById<View>(android.R.id.content) as ViewGroup).findViewWithTag<ManVideoDatingCardView>(ManVideoDatingCardView.javaClass.simpleName)
                    if (card != null) {
                        card.updateJsonResult(json)
                        card.visibility = View.VISIBLE
                    } else {
                        // The constructor attaches the view itself, so adding it to the list is
                        // the only remaining step.
                        cards.add(ManVideoDatingCardView(activity, json))
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        /**
         * DatingLogger.system changes only for a non-empty value that differs from the stored
         * one. A null json leaves it untouched.
         */
        private fun checkSystemType(json: String?) {
            json ?: return

            val system = com.alibaba.fastjson.JSONObject.parseObject(json).getString("system")
            if (system != null && "" != system && system != DatingLogger.system) {
                DatingLogger.system = system
            }

        }
    }

    /**
     * Each inflater fills a different subset of these fields. Small leaves tagList, bottomButton,
     * tagsView, onlineIcon and verifyBadge null. Medium leaves actionView null. Default leaves
     * descView, tagsView, verifyBadge and actionView null. bindData reaches all of them through ?.
     * calls.
     */
    private var avatarView: ImageView? = null
    private var tagList: RecyclerView? = null
    private var closeView: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var tagsView: TextView? = null
    private var bottomButton: TextView? = null
    private var actionView: View? = null
    private var onlineIcon: ImageView? = null
    private var verifyBadge: View? = null
    /**
     * Kept after binding so subscribeUi can copy it into the response's start.to_head.
     */
    private var faceUrl: String? = null
    /**
     * Created only on the home activity. Null means no timer is running.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Set in init before chooseInflater runs. The tag adapter uses it later.
     */
    private var inflater: LayoutInflater? = null

    /**
     * The view is tagged and added to the content frame before inflating, because the inflaters
     * cast layoutParams to FrameLayout.LayoutParams, and the view only has layout params once it
     * has been added. bindData comes last because it needs the inflated children.
     */
    init {
        try {
            val contentView = baseActivity?.findViewById<View>(android.R.id.content) as ViewGroup
            tag = ManVideoDatingCardView.javaClass.simpleName
            contentView.addView(this)

            inflater = LayoutInflater.from(context)

            chooseInflater().inflate()

            // 将自己与BaseActivity跟关联，并监听宿主的生命周期状态
            baseActivity.lifecycle.addObserver(this)

            bindData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Acts on every listed card, not just this one. It removes the tagged view from each card's
     * activity, empties the list and then logs the reason's key against this card's payload. For
     * example, TIMEOUT_DISSMISS logs "timeout", while CLICK_ANSWER_DISMISS logs nothing.
     */
    fun dismissAll(endType: DismissReason?) {
        try {
            // This card's own timer is cancelled separately, since this card may not be in the
            // list.
            countDownTimer?.cancel()
            countDownTimer = null

            for (card in cards) {
                if (card.visibility == View.VISIBLE) {
                    visibility = View.GONE
                }
                card.countDownTimer?.cancel()
                card.countDownTimer = null
                // If the content frame is missing, !! throws. The catch below then skips the
                // remaining cards, the clear and the logging.
                val parent: ViewGroup = card.baseActivity.findViewById(android.R.id.content)!!
                val view = parent.findViewWithTag<View>(ManVideoDatingCardView.javaClass.simpleName)
                if (view != null) {
                    parent.removeView(view)
                }
            }
            cards.clear()

            if (endType != null) {
                var endKey = endType.getKey()

                if (endKey != null) {
                    var uid: String
                    try {
                        // The uid is derived the same way as in showCard, falling back to the
                        // current user's id.
                        uid = JSONObject.parseObject(jsonResult).getIntValue("from_uid").toString()
                    } catch (e: java.lang.Exception) {
                        uid = UserIdUtils.getUid()
                    }
                    val timestamp = System.currentTimeMillis().toString()

                    DatingLogger.log(endKey, uid, timestamp)

                }
            }
            baseActivity.dismissProgerssDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Type 2 (the medium card) uses the blue item layout, and every other type uses the plain one.
     * Each item shows tags[position].toString().
     */
    private fun createTagAdapter(tags: Array<Any>, type: Int): RecyclerView.Adapter<TagViewHolder> {
        return object : RecyclerView.Adapter<TagViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
                val view: View?
                if (type == 2) {
                    view = inflater?.inflate(R.layout.blue_item_man_video_card_tag, parent, false)
                } else {
                    view = inflater?.inflate(R.layout.item_man_video_card_tag, parent, false)
                }

                val holder = TagViewHolder(view)

                // The bl_tag view is looked up once per holder, so binding only sets its text.
                holder.setTagView(view?.findViewById<BLTextView>(R.id.bl_tag))

                return holder
            }

            override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
                val tagView = holder.getTagView()
                tagView?.text = tags[position].toString()
            }

            override fun getItemCount(): Int {
                return tags.size
            }
        }
    }


    /**
     * itemView!! throws if inflation produced no view.
     */
    class TagViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        private var tagView: BLTextView? = null

        fun getTagView(): BLTextView? {
            return tagView
        }

        fun setTagView(tagView: BLTextView?) {
            this.tagView = tagView
        }
    }

    /**
     * Every layout request also posts relayoutRunnable, which runs after the current message queue
     * work.
     */
    override fun requestLayout() {
        super.requestLayout()
        post(relayoutRunnable)
    }

    private val relayoutRunnable = Runnable {
        // EXACTLY specs at the current width and height keep the card's own size fixed, so only
        // its children are re-measured before layout at the current bounds.
        this@ManVideoDatingCardView.measure(//测量壳为铺满
                MeasureSpec.makeMeasureSpec(this@ManVideoDatingCardView.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this@ManVideoDatingCardView.height, MeasureSpec.EXACTLY))
        //布局
        this@ManVideoDatingCardView.layout(this@ManVideoDatingCardView.left, this@ManVideoDatingCardView.top, this@ManVideoDatingCardView.right, this@ManVideoDatingCardView.bottom)
    }

    /**
     * Can run more than once through updateJsonResult. Listeners are replaced each time. desc is
     * only overwritten when present in the JSON; a missing online_state or is_verify hides its
     * icon.
     */
    private fun bindData() {
        // A null payload leaves the view as it was. A parse error is printed and leaves any
        // earlier binding in place.
        if (jsonResult == null) {
            return
        }
        try {
            val jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonResult)
            // One listener instance serves both the action view and the bottom button. Each bind
            // replaces the listeners from the previous one.
            val clickListener = CardClickListener(jsonObject, this)
            actionView?.setOnClickListener(clickListener)
            bottomButton?.setOnClickListener(clickListener)
            closeView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismissAll(ManVideoDatingCardView.DismissReason.CLICK_CLOSE_DISMISS)
                }
            })
            val button = jsonObject.getString("button_text")
            // Unlike desc, the button and title texts are overwritten on every bind, even when
            // their key is absent.
            bottomButton?.text = button

            faceUrl = jsonObject.getString("appface")
            if (!TextUtils.isEmpty(faceUrl)) {
                // The avatar is loaded only for a non-empty appface, with the default drawable as
                // placeholder.
                ImageLoader.display(getContext(), faceUrl, R.drawable.default_newblogfaceico, avatarView)
            }
            val title = jsonObject.getString("title")
            titleView?.text = title

            val desc = jsonObject.getString("desc")
            if (desc != null) {
                descView?.text = desc
            }

            val array = jsonObject.getJSONArray("tag_list")
            if (array != null) {
                val tags = array.toArray()
                if (tags != null) {
                    // The adapter is replaced only for a non-empty list. The text in tagsView is
                    // rebuilt either way, so an empty list sets it to "".
                    if (tags.size > 0) {
                        val layoutManager = LinearLayoutManager(context)//这里用线性显示 类似于listview
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
                        tagList?.layoutManager = layoutManager
                        tagList?.adapter = createTagAdapter(tags, jsonObject.getIntValue("type"))
                    }
                    tagsView?.let {
                        val builder = StringBuilder()
                        var index = 0

                        // For ["a","b","c"]: index 1 appends "a |", index 2 appends " b |", and
                        // index 3 appends " c". The result is "a | b | c".
                        for (tag in tags) {
                            index++

                            if (index != 1) {
                                builder.append(" $tag")
                            } else {
                                builder.append(tag.toString())
                            }

                            if (index != tags.size) {
                                builder.append(" |")
                            }


                        }
                        it.text = builder.toString()
                    }
                }
            }

            // The value is in seconds. startTimeout ignores repeat calls, so a second payload does
            // not restart the countdown.
            val timeOut = jsonObject.getLong("timeout")
            startTimeout(timeOut)

            val onlineState = jsonObject.getBoolean("online_state")
            onlineIcon?.visibility = if (onlineState != null && onlineState) View.VISIBLE else View.GONE

            val isVerify = jsonObject.getBoolean("is_verify")
            verifyBadge?.visibility = if (isVerify != null && isVerify) View.VISIBLE else View.GONE


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //第二次来电更新数据
    private fun updateJsonResult(text: String?) {

        // A null payload keeps both the previous payload and its binding.
        if (text == null) {
            return
        }

        jsonResult = text;
        bindData()
    }

    /**
     * For a timeout of 30, the timer runs 30000 ms, ticking every 1000 ms with no work done, and
     * then dismisses all cards with the timeout reason. On any host other than home, no timer
     * starts, so the card stays until it is dismissed some other way.
     */
    private fun startTimeout(timeoutSeconds: Long) {
        if (baseActivity !is CPFXHomeActivity) {
            return
        }

        if (countDownTimer != null) {
            return
        }
        countDownTimer = object : CountDownTimer(timeoutSeconds * 1000, 1000) {
            override fun onFinish() {
                dismissAll(ManVideoDatingCardView.DismissReason.TIMEOUT_DISSMISS)
            }

            override fun onTick(l: Long) {

            }
        }
        countDownTimer?.start()
    }

    //客户端自己控制录不录像
    fun getCameraStatus(): Boolean {
        // Returns true only when the stored value for videoSpeedIsCloseCamera exists and is not
        // the string "true". For example, "false" gives true. A missing value or an exception
        // gives false.
        try {
            val reactPreferences = com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier.getInstance(baseActivity)
            val cameraStatus = com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil.getItemImpl(reactPreferences?.get(), "videoSpeedIsCloseCamera") ?: return false

            return ("true" != cameraStatus)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


    /**
     * Each implementation inflates its layout into this view, binds its own subset of the child
     * fields and sets the top margin.
     */
    interface InflaterStrategy {
        fun inflate()
    }

    inner class SmallCardInflater : InflaterStrategy {
        override fun inflate() {
            // Places the card 75dp from the top, the same margin the medium card uses.
            inflater?.inflate(R.layout.small_view_man_videodating, this@ManVideoDatingCardView, true)
            avatarView = findViewById(R.id.headIv)
            closeView = findViewById(R.id.closeView);
            titleView = findViewById(R.id.statusTv1);
            descView = findViewById(R.id.statusTv2);
            actionView = findViewById(R.id.actionBtn);

            val marginParams = layoutParams as FrameLayout.LayoutParams
            marginParams.topMargin = com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(75f)
            layoutParams = marginParams
        }

    }


    inner class MediumCardInflater : InflaterStrategy {
        override fun inflate() {
            inflater?.inflate(R.layout.medium_view_man_videodating, this@ManVideoDatingCardView, true)
            avatarView = findViewById(R.id.img_videodatinglayout_avator)
            tagList = findViewById(R.id.recyclerView)
            closeView = findViewById(R.id.img_close_newvideodatinglayout)
            titleView = findViewById(R.id.txt_videodatinglayout_title)
            bottomButton = findViewById(R.id.blt_videodatinglayout_bottom_button)

            descView = findViewById(R.id.desc)
            tagsView = findViewById(R.id.tedian)
            onlineIcon = findViewById(R.id.online)
            verifyBadge = findViewById(R.id.img_videodatinglayout_certification)

            val marginParams: FrameLayout.LayoutParams = layoutParams as FrameLayout.LayoutParams
            marginParams.topMargin = ScreenUtil.dip2px(75f)
            layoutParams = marginParams;

        }
    }

    inner class DefaultCardInflater : InflaterStrategy {
        override fun inflate() {
            inflater?.inflate(R.layout.view_man_videodating, this@ManVideoDatingCardView, true)
            avatarView = findViewById(R.id.avator)
            tagList = findViewById(R.id.recyclerView)
            closeView = findViewById(R.id.close)
            titleView = findViewById(R.id.content)
            bottomButton = findViewById(R.id.bottom_button)
            onlineIcon = findViewById(R.id.online)

            val marginParams = layoutParams as FrameLayout.LayoutParams
            val botMargin = 100
            // This is integer arithmetic in pixels. If the display height is 2000 and dip2px(356f)
            // is 1068, the top margin is 500 + 267 - 100 = 667.
            marginParams.topMargin = ScreenUtil.getDisplayHeight() / 4 + ScreenUtil.dip2px(356f) / 4 - botMargin
            layoutParams = marginParams
        }
    }


    private fun chooseInflater(): InflaterStrategy {
        // Types 1 and 2 pick the small and medium layouts, and any other value gets the default
        // one. A parse exception here propagates to init's catch, which leaves an empty view
        // attached.
        val type = JSONObject.parseObject(jsonResult).getIntValue("type")

        return when (type) {
            1 -> SmallCardInflater()
            2 -> MediumCardInflater()
            3 -> DefaultCardInflater()
            else -> DefaultCardInflater()
        }
    }


    /**
     * Only removes this card from the static list and stops its timer. The view itself is not
     * removed here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null

        cards.remove(this)
    }


    /**
     * A null source means nothing is subscribed. Before ResultConsumer sees a response, doOnNext
     * copies faceUrl into start.to_head. An error dismisses every card with ERROR_DISMISS, which
     * logs nothing. The returned disposable is not stored.
     */
    fun subscribeUi(dataSource: () -> Observable<VideoDatingUIResponse>?, update: (String) -> Unit) {
        dataSource()
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.doOnNext { ui ->
                    ui?.let {
                        it.data?.let {
                            it.start?.to_head = faceUrl
                        }
                    }
                }
                ?.doOnError {
                    dismissAll(DismissReason.ERROR_DISMISS)
                }
                ?.subscribe(ResultConsumer(callback = update))
    }

    fun getManInUiObservable(): Observable<VideoDatingUIResponse> {
        // The callable runs on the io scheduler, so the work inside ManInUiSource stays off the
        // main thread.
        return Observable.fromCallable(ManInUiSource())
                .subscribeOn(Schedulers.io())
    }

    fun getGirlInUiObservable(): Observable<VideoDatingUIResponse> {
        return Observable.fromCallable(GirlInUiSource())
                .subscribeOn(Schedulers.io())
    }


    /**
     * key is the event name passed to DatingLogger.log. A null key means dismissal is not
     * logged.
     */
    enum class DismissReason(private val key: String?) {
        TIMEOUT_DISSMISS("timeout"),

        CLICK_CLOSE_DISMISS("deny"),
        CLICK_ANSWER_DISMISS(null),

        /**
         * When we cannot handle the situation correctly
         */
        ERROR_DISMISS(null);

        fun getKey() = key
    }

    fun checkPermissionsAndShow() {

        val permissionCallback = PermissionCallback(this)
        //if permissions are missing, a logged-in user sees a dialog first
        if (PermissionHelper.hasPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            PermissionHelper.requestPermissions(permissionCallback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        } else {

            // Both paths request the same four permissions through the same PermissionCallback.
            // When LoginManager asks for a tip, a ConfirmDialog is shown first, with that callback
            // wrapped in PermissionDeniedCallback.
            val loginManager = LoginManager.getInstance()
            if (loginManager.shouldShowPermissionTip()) {
                ConfirmDialog(baseActivity, ConfirmDialog.PERMISSION_TITLE, ConfirmDialog.PERMISSION_CONTENT, "确定", true, PermissionDeniedCallback(permissionCallback)).show()
            } else {
                PermissionHelper.requestPermissions(permissionCallback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            }

        }
    }


}
