/*
 * Presenter side of a live screen, told when back is pressed.
 */
package com.brabera.chat.biz.live.base;

public interface LiveBasePresenter {
    void onBackPressed();
}
