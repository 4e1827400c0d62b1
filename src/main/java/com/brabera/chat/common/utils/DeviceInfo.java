/*
 * Static readers of device identity from android.os.Build and from the TelephonyManager.
 */
package com.brabera.chat.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getSerial() {
		return Build.SERIAL;
	}

	/**
	 * The context is not used; the result is the API level of the running platform.
	 */
	public static int getOsVersionCode(Context context) {
		return Build.VERSION.SDK_INT;
	}

	/** IMEI; "" where the system does not give it to apps. */
	public static String getDeviceId(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			// Covers a SecurityException raised when the app lacks the phone-state permission.
			return "";
		}
	}
}
