package com.brabera.chat.biz.anim.notice;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * Joins the parts of a rich message, each in its own colour ("#RRGGBB"; none or a bad one keeps the
 * text colour).
 */
public class RichMessageFormatter {
    public static CharSequence format(Context context, List<RichMessage> messages) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (RichMessage m : messages) {
            if (TextUtils.isEmpty(m.text)) continue;
            int start = sb.length();
            sb.append(m.text);
            try {
                if (!TextUtils.isEmpty(m.color)) {
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor(m.color)), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return sb;
    }
}
