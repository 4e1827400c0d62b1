package com.brabera.chat.biz.input.emoticons.data;

/**
 * An image emoticon: its file URI and its name.
 */
public class EmoticonEntity {
    public String iconUri;
    public String name;

    public EmoticonEntity(String iconUri, String name) {
        this.iconUri = iconUri;
        this.name = name;
    }
}
