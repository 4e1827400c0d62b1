package com.brabera.chat.common.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brabera.chat.AppManager;
import com.brabera.chat.login.flow.LoginManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/** App-wide answers handled before the caller sees them: an ended session shows its message, then the login page. */
public class RequestInterceptor {
	/** Result of a request whose uid/token no longer name a valid session. */
	public static final int RESULT_SESSION_ENDED = -99;

	/** Returns true when the response was taken here and the caller must not handle it. */
	public static boolean intercept(String responseBody, Map<String, Object> requestParams) {
		JSONObject json;
		try {
			json = new JSONObject(responseBody);
		} catch (Exception e) {
			return false;
		}
		if (json.optInt("result") != RESULT_SESSION_ENDED) return false;
		String msg = json.optString("msg");
		Activity top = AppManager.getInstance().getTopActivity();
		new Handler(Looper.getMainLooper()).post(() -> LoginManager.showDialogThenLogin(msg, new WeakReference<>(top)));
		return true;
	}

	public static boolean shouldIntercept(String responseBody, Map<String, Object> extendedData) {
		return intercept(responseBody, extendedData);
	}
}
