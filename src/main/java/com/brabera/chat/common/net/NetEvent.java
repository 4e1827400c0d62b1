package com.brabera.chat.common.net;

/** Called once a domain check has finished; hostOk is false when the backup host took over. */
public interface NetEvent {
	void onChecked(boolean hostOk);
}
