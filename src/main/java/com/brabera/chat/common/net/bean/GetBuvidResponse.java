/*
 * Holds a parsed answer that has the result and msg of the HttpBaseResponse envelope plus a nested
 * data object with one buvid string.
 */
package com.brabera.chat.common.net.bean;

import com.brabera.chat.common.net.HttpBaseResponse;

/** Answer of /trace/getbuvid. */
public class GetBuvidResponse extends HttpBaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String buvid;

		public String getBuvid() {
			return buvid;
		}

		@Override
		public String toString() {
			// Prints only the buvid, so a null buvid shows as {buvid=null}.
			return "{buvid=" + buvid + "}";
		}
	}
}
