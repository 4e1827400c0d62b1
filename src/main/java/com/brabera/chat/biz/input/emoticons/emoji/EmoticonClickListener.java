package com.brabera.chat.biz.input.emoticons.emoji;

public interface EmoticonClickListener {
    /** actionType 1: emoji, 2: image emoticon; isDel: the delete key. */
    void onEmoticonClick(Object data, int actionType, boolean isDel);
}
