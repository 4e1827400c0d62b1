/*
 * A plain mutable holder for one held-back request: its URL, its parameters, the handler that
 * receives the answer, and a flag for whether it is sent as GET. Nothing is checked on set, so any
 * reference field stays null until its setter runs.
 */
package com.brabera.chat.common.net.bean;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** A request held back until the buvid fetch has finished. */
public class NetRequestCache {
	private String url;
	private RequestParams params;
	private AsyncHttpResponseHandler responseHandler;
	/**
	 * False until setGet(true) is called.
	 */
	private boolean get;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public AsyncHttpResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public boolean isGet() {
		return get;
	}

	public void setGet(boolean get) {
		this.get = get;
	}
}
