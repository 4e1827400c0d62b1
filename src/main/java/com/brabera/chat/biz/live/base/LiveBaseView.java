/*
 * View side of a live screen that can be told to reset.
 */
package com.brabera.chat.biz.live.base;

public interface LiveBaseView {
    void onReset();
}
