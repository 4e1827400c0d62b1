/*
 * Shows a gift tip as an optional icon plus text, and can scroll itself across the screen as a
 * looping marquee. Content is set first. startMarquee then measures the text, widens the view and
 * starts the animation. stopMarquee or detaching from the window cancels it. Only setOnlyContent
 * records currentContent, which both hasContent and the marquee check.
 */
package com.brabera.chat.biz.gift

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.commonLib.glide.GlideApp
import com.hainan.liaodekaidef.R

class GiftTipsView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val iconView: ImageView
    private val contentView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_gift_tips, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        iconView = findViewById(R.id.gift_tips_icon)
        contentView = findViewById(R.id.gift_tips_content)
    }

    /**
     * Kept so that a restart or a stop can cancel the running animation.
     */
    private var marqueeAnimation: TranslateAnimation? = null
    private var currentContent: String? = null


    /***
     * 从屏幕右侧平移到文字完全移出左侧，循环滚动
     */
    private fun animateMarquee(tv: TextView) {
        if (TextUtils.isEmpty(currentContent)) return
        val widthScreen = resources.displayMetrics.widthPixels
        if (widthScreen == 0) return
        val text = tv.text.toString()
        // Text is measured at a fixed 14dp, not at the TextView's own size; at density 3 that is
        // 14*3+0.5, so 42px.
        val textSize = dpToPx(context, 14)

        val paint = Paint()
        paint.textSize = textSize.toFloat()
        val widthText = paint.measureText(text) // 文字宽度
        // A string measuring about zero pixels has nothing to scroll, so no animation starts.
        if (widthText <= .1f) return
        // Text width plus 32dp, e.g. 300px + 96px = 396px at density 3, so the whole string fits
        // while it slides.
        layoutParams.width = (dpToPx(context, 32) + widthText).toInt()

        marqueeAnimation?.cancel()
        // Starts one screen width right of the view's place and ends one text width left of it;
        // since the duration is fixed, longer text or a wider screen scrolls faster.
        marqueeAnimation = TranslateAnimation(widthScreen.toFloat(), -1 * widthText, 0F, 0F)
        marqueeAnimation!!.duration = 12000 // 滚动速度
        marqueeAnimation!!.repeatCount = Int.MAX_VALUE
        marqueeAnimation!!.repeatMode = Animation.RESTART
        marqueeAnimation!!.interpolator = LinearInterpolator()
        startAnimation(marqueeAnimation)
    }

    fun hasContent(): Boolean {
        return !TextUtils.isEmpty(currentContent)
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; a null context gives 0.
     */
    fun dpToPx(context: Context?, dp: Int): Int {
        if (context == null) return 0
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun startMarquee() {
        animateMarquee(contentView)
    }

    fun stopMarquee() {
        marqueeAnimation?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopMarquee()
    }

    fun setIconAndContent(path: String, content: String) {
        iconView.visibility = VISIBLE
        // An empty path skips loading and leaves whatever image the icon already had.
        if (!TextUtils.isEmpty(path)) {
            GlideApp.with(iconView).load(path).R0().into(iconView)
        }
        contentView.text = content
    }

    fun setOnlyContent(content: String) {
        iconView.visibility = GONE
        contentView.text = content

        currentContent = content
    }
}
