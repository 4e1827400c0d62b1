package com.brabera.chat.utils;

/**
 * The device's OAID (advertising id from the phone maker's id service). This build carries no id
 * service client, so the device has no OAID to give: the answer is "" (never null).
 */
public class OaidHelper {
	public static String getOaid() {
		return "";
	}
}
