package com.brabera.chat.biz.dating;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Builds the dating card's bubble tip: each text piece in its own colour (0 = no colour). */
public class DatingBubbleUtils {
    public static SpannableStringBuilder build(String[] texts, int[] colors) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) continue;
            int start = sb.length();
            sb.append(texts[i]);
            if (i < colors.length && colors[i] != 0) {
                sb.setSpan(new ForegroundColorSpan(colors[i]), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
