/*
 * Shows an input tip either with a Glide-loaded icon or as text alone, inflating its own layout
 * into a horizontal, vertically centered row.
 */
package com.brabera.chat.biz.input.tips

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.commonLib.glide.GlideApp
import com.hainan.liaodekaidef.R

class InputTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val iconView: ImageView
    private val contentView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_input_tips, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        iconView = findViewById(R.id.input_tips_icon)
        contentView = findViewById(R.id.input_tips_content)
    }

    fun setIconAndContent(path: String, content: String) {
        iconView.visibility = VISIBLE
        // The path goes to Glide even when empty, and the icon is visible before the image
        // arrives.
        GlideApp.with(iconView).load(path).R0().into(iconView)
        contentView.text = content
    }

    fun setOnlyContent(content: String) {
        // GONE rather than INVISIBLE, so the text takes the icon's space.
        iconView.visibility = GONE
        contentView.text = content
    }
}
