/*
 * One piece of a rich message: text plus the colour string RichMessageFormatter parses.
 */
package com.brabera.chat.biz.anim.notice;

public class RichMessage {
    public String text;
    public String color;
}
