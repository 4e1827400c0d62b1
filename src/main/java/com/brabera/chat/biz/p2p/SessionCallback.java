package com.brabera.chat.biz.p2p;

/**
 * Handed to InputPanel with a session switch; no member is called on it.
 */
public interface SessionCallback {
}
