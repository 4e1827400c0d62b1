package com.brabera.chat.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The app's analytics: events go to the Sensors Analytics SDK. */
public class TrackManager {
	private static final TrackManager INSTANCE = new TrackManager();

	public static TrackManager getInstance() {
		return INSTANCE;
	}

	/** Event properties naming the page module an action came from. */
	public static Map<String, Object> create(String moduleName) {
		Map<String, Object> map = new HashMap<>();
		map.put("sa_page_module", moduleName);
		return map;
	}

	public void track(String event, JSONObject properties) {
		SensorsDataAPI.sharedInstance().track(event, properties);
	}

	public void trackClick(String page, String element, String value) {
		track("ElementClick", props("page", page, "element", element, "value", value));
	}

	public void trackLoginEntry(String entry) {
		track("LoginEntry", props("entry", entry));
	}

	public void onEvent(String category, String event) {
		track(event, props("category", category));
	}

	public String getAnonymousId() {
		return SensorsDataAPI.sharedInstance().getAnonymousId();
	}

	public void login(int uid) {
		SensorsDataAPI.sharedInstance().login(String.valueOf(uid));
	}

	/** Every later event carries the uid. */
	public void bindUid(int uid) {
		SensorsDataAPI.sharedInstance().registerSuperProperties(props("uid", uid));
	}

	private static JSONObject props(Object... kv) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
		} catch (JSONException ignored) {
		}
		return json;
	}
}
