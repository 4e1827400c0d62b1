package com.brabera.chat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.ImageView;

import com.brabera.chat.data.user.UserLoginInfo;
import com.bumptech.glide.Glide;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Request-parameter and signing helper of the API client, plus image display. */
public class ImageLoader {

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 (no line breaks) of the UTF-8 text. */
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** "k1=v1&k2=v2..." in the map's order. */
	public static String joinParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** A fresh map with the session of the logged-in user (uid, token); empty when logged out. */
	public static HashMap<String, String> getPublicParams() {
		HashMap<String, String> params = new HashMap<>();
		UserLoginInfo user = UserLoginInfo.getInstance();
		if (user.isLoggedIn()) {
			params.put("uid", String.valueOf(user.getUid()));
			params.put("token", user.getToken());
		}
		return params;
	}

	public static HashMap<String, String> getCommonParams() {
		return getPublicParams();
	}

	public static HashMap<String, String> createParams() {
		return getPublicParams();
	}

	public static HashMap<String, String> getBaseParams() {
		return getPublicParams();
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** A UUID fixed for this device and app signing key (derived from ANDROID_ID). */
	@SuppressLint("HardwareIds")
	public static String getUuid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) return "";
		return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImsi(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static void display(Context context, String url, int placeholderResId, ImageView target) {
		Glide.with(context).load(url).placeholder(placeholderResId).into(target);
	}
}
