package com.brabera.chat.biz.input.emoticons.emoji;

/**
 * A unicode emoji of the emoticon menu.
 */
public class EmojiItem {
    public String text;

    public EmojiItem(String text) {
        this.text = text;
    }
}
