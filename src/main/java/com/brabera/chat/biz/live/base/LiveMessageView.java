/*
 * Receives a score event for a user at a given position.
 */
package com.brabera.chat.biz.live.base;

public interface LiveMessageView {
    void onScore(int score, int user_id, int position, int red, boolean isTeaGame);
}
