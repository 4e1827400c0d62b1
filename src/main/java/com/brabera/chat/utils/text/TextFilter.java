package com.brabera.chat.utils.text;

/**
 * Removes what shows nothing: whitespace at both ends and zero-width characters.
 */
public class TextFilter {
    public static String filter(String text) {
        if (text == null) return "";
        return text.replaceAll("[\\u200B-\\u200F\\u2060\\uFEFF]", "").trim();
    }
}
