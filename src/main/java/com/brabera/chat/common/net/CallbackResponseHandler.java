package com.brabera.chat.common.net;

/** Handler whose subclasses override onSuccess(HttpBaseResponse) / onFailure(Throwable). */
public class CallbackResponseHandler extends BaseJsonResponseHandler {
	public CallbackResponseHandler(Class cls) {
		super(cls);
		// Made on a thread without a looper (e.g. the ThreadUtils worker): answer on the HTTP pool thread.
		if (android.os.Looper.myLooper() == null) setUsePoolThread(true);
	}
}
