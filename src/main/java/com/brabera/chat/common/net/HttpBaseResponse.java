package com.brabera.chat.common.net;

/** Envelope of every API answer: result 1 means OK, msg is shown to the user otherwise. */
public class HttpBaseResponse {
	private int result;
	private String msg;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
