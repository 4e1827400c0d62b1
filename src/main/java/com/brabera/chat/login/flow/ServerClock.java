package com.brabera.chat.login.flow;

/** Server time taken from the last response's Date header, paired with the elapsed realtime it was read at. */
public class ServerClock {
	public static long serverTimeMillis;
	public static long syncElapsedRealtime;
}
