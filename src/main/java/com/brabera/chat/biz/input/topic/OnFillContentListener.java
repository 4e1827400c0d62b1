/*
 * Receives the text of a topic tapped in InputTopicBarView.
 */
package com.brabera.chat.biz.input.topic;

public interface OnFillContentListener {
    void onFillContent(String content);
}
