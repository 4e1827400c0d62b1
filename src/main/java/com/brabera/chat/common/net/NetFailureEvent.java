package com.brabera.chat.common.net;

/** Posted after a failed request of a logged-in user; called once the domain check has finished. */
public interface NetFailureEvent {
	void onChecked(boolean hostOk);
}
