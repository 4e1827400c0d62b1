/*
 * Turns loopj JSON callbacks into app-level results for subclasses. On a JSON-object success it
 * syncs the server clock from the Date header and unwraps an optional ResponseInfo field. It then
 * either hands the body to onIntercepted when RequestInterceptor claims it, or parses it with Gson
 * into the target class (or HttpBaseResponse) and calls onSuccess(HttpBaseResponse). Every failure
 * overload logs and goes through onFailurePre, which runs the onFailure(Throwable) hook and, for a
 * logged-in user, emits a NetworkHub failure event. Subclasses override the no-op hooks.
 */
package com.brabera.chat.common.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.brabera.chat.common.utils.AppLogger;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.login.flow.ServerClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonResponseHandler extends JsonHttpResponseHandler {
	/**
	 * Gson target type; when null the body is parsed as HttpBaseResponse.
	 */
	private Class cls = null;

	protected static Gson gson = new Gson();
	/**
	 * Passed to RequestInterceptor with the body to decide interception; may be null.
	 */
	private Map<String, Object> extendedData;

	public BaseJsonResponseHandler() {
	}
	
	public BaseJsonResponseHandler(Class cls) {
		this(cls, null);
	}

	public BaseJsonResponseHandler(Class cls, Map<String, Object> extendedData) {
		this.cls = cls;

		this.extendedData = extendedData;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

		AppLogger.getInstance().debug("\nstatusCode:" + statusCode + "\nerrorResponse:" + errorResponse);
		onFailurePre(throwable);
	}

	/**
	 * The hook runs before the event is published, so an exception thrown by the hook stops the
	 * event.
	 */
	public void onFailurePre(Throwable throwable) {
		onFailure(throwable);
        if (UserLoginInfo.getInstance().isLoggedIn()) {
            NetworkHub.State.failureEvents().onNext(ignored -> {});
        }
    }


	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		AppLogger.getInstance().debug("\nstatusCode:" + statusCode + "\nresponseString:" + responseString);
		onFailurePre(throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		AppLogger.getInstance().debug("\nstatusCode:" + statusCode + "\nerrorResponse:" + errorResponse);
		onFailurePre(throwable);
	}

	protected void onIntercepted(JSONObject response) {}

	public void onFailure(Throwable throwable) {}

	public void onError(Exception e) {}

	public void onSuccess(HttpBaseResponse baseResponse) {}

	/**
	 * Only the first header named exactly "Date" is read, and the method returns after it whether
	 * or not parsing worked. The server time and elapsedRealtime are stored together so time since
	 * the sync can be measured on the monotonic clock.
	 */
	public void syncServerClock(Header[] headers) {
		for (Header header : headers) {
			if (header.getName().equals("Date")) {
				String strDateGmt = header.getValue();
				if (!TextUtils.isEmpty(strDateGmt)) {
					SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
					format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					try {
						Date date = format.parse(strDateGmt);
						ServerClock.serverTimeMillis = date.getTime();
						ServerClock.syncElapsedRealtime = SystemClock.elapsedRealtime();
					} catch (Exception e) {
						AppLogger.getInstance().debug(e.getMessage());
					}
				}
				return;
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		AppLogger.getInstance().debug(result);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		AppLogger.getInstance().debug(response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// The original object is kept for the fallback below and is also what onIntercepted
		// receives, even after ResponseInfo unwrapping.
		Object data = response;

		String responseBody = response.toString().trim();
		syncServerClock(headers);
		AppLogger.getInstance().debugBody("statusCode:" + statusCode + ",responseBody:", responseBody);

		try {
			Object parsed = null;
			if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
				// For example {"ResponseInfo":{"result":1}} becomes the text {"result":1}; a body
				// without that key is unchanged.
				responseBody = removeTag(responseBody);

				// An intercepted response skips parsing and onSuccess; errors from onIntercepted
				// are only printed.
				if (RequestInterceptor.shouldIntercept(responseBody, extendedData)) {
					try {
						onIntercepted(response);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return;
				}
				if (cls != null) {
					parsed = gson.fromJson(responseBody, cls);
				} else {
					// With no target class the body is read as the plain envelope (result, msg).
					parsed = gson.fromJson(responseBody, HttpBaseResponse.class);
				}
			}

			// Falls back to the raw JSON object when nothing was parsed
			HttpBaseResponse baseResponse = (HttpBaseResponse) (parsed != null ? parsed : data);
			try {
				// Exceptions thrown by the subclass are routed to onError, not to onFailure, which
				// keeps handler errors apart from parse errors.
				onSuccess(baseResponse);
			} catch (Exception e) {
				e.printStackTrace();
				onError(e);
			}

		} catch (Exception e) {
			// Gson, removeTag's JSONException and a failed cast all land here and are reported as
			// a failure.
			AppLogger.getInstance().debug("\n" + e);
			try {
				onFailurePre(new Throwable(e));
			} catch (Exception e1) {
				AppLogger.getInstance().error(e1);
			}

		}
	}

	/**
	 * A top-level array such as "[1]" makes the JSONObject constructor throw, which sends the
	 * response to the failure path.
	 */
	public String removeTag(String responseBody) throws JSONException {
		JSONObject jsonObject = new JSONObject(responseBody);
		if (jsonObject.has("ResponseInfo")) {
			return jsonObject.getString("ResponseInfo");
		}
		return responseBody;
	}
}
