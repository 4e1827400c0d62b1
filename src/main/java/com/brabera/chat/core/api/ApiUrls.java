package com.brabera.chat.core.api;

import com.brabera.chat.common.net.NetworkHub;
import com.commonLib.ContextApplication;
import com.hainan.liaodekaidef.R;

/** URLs of the API server; the hosts are the string resources api_host / api_backup_host / ... */
public class ApiUrls {

	public static String getHost() {
		return ContextApplication.getContext().getString(R.string.api_host);
	}

	/** Full URL of an API path, on the backup host once a domain check has switched to it. */
	public static String getUrl(String path) {
		return NetworkHub.State.useBackupHost() ? buildBackupUrl(path) : getHost() + path;
	}

	public static String buildBackupUrl(String path) {
		return ContextApplication.getContext().getString(R.string.api_backup_host) + path;
	}

	public static String getNewsHost() {
		return ContextApplication.getContext().getString(R.string.api_news_host);
	}

	public static String getImageDomain() {
		return ContextApplication.getContext().getString(R.string.api_image_domain);
	}
}
