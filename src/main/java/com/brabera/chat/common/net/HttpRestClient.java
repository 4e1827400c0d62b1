/*
 * Sends signed GET and POST requests through one shared AsyncHttpClient, adding device and app
 * fields plus a device token (buvid) obtained from /trace/getbuvid and cached in shared
 * preferences. Each request goes checkNetwork, then prepareParams, then signParams, then the
 * client. When the buvid is missing, prepareParams starts a fetch, queues the request in
 * pendingRequests and returns null; the fetch callback replays the queue either with the token or
 * without it. The static state is shared by all callers, and setContext must be called first
 * because the network check and buvid storage use appContext.
 */
package com.brabera.chat.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.commonLib.ContextApplication;
import com.commonLib.util.toast.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brabera.chat.base.ui.view.dialog.LoadingDialog;
import com.brabera.chat.common.net.bean.GetBuvidResponse;
import com.brabera.chat.common.net.bean.NetRequestCache;
import com.brabera.chat.common.utils.AppLogger;
import com.brabera.chat.common.utils.AppUtils;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.login.flow.LoginManager;
import com.brabera.chat.utils.ImageLoader;
import com.brabera.chat.utils.OaidHelper;

import thirdparty.kuaishou.channel.reader.KuaishouChannelReader;
import thirdparty.toutiao.channel.reader.ToutiaoChannelReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRestClient {

	/**
	 * Built at class load with a registry that maps http to port 80 and https to port 443.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient(createSchemeRegistry());
	private static Context appContext;

	/**
	 * Null when nothing is queued; created on demand in prepareParams and reset to null after a
	 * flush.
	 */
	private static List<NetRequestCache> pendingRequests;

	static {
		// Because the LinkedBlockingQueue has no bound, queued work waits for the 4 core threads
		// rather than making the pool grow toward 100.
		client.setThreadPool(new ThreadPoolExecutor(4, 100, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			int threadCount = 0;
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "HttpRestClient-thread" + threadCount++);
			}
		}));
	}

	private static String buvid = "";
	/**
	 * Makes fetchBuvid a no-op while a fetch is in flight; both callbacks clear it.
	 */
	private static boolean buvidFetching = false;

	/**
	 * Adds _timestamp, then rebuilds a key-to-value map by splitting the query text of params on
	 * "&" and each piece on its first "=". The result is joined in sorted order, the constant
	 * suffix is appended, and the text is hashed and encoded into "sign". Since "sign" is added
	 * last, it is not part of its own input.
	 */
	private static RequestParams signParams(RequestParams params) {

		params.put("_timestamp", System.currentTimeMillis());
		String strParams = params.toString();
		Map<String, String> paramMap = new HashMap<String, String>();

		if (!TextUtils.isEmpty(strParams)) {
			String[] arrayParams = strParams.split("&");
			if (arrayParams.length > 0) {
				String key = null;
				for (String p : arrayParams) {
					String[] kv = p.split("=", 2);
					if (kv.length > 1) {
						key = kv[0];
						paramMap.put(kv[0], kv[1]);
					} else if (kv.length >= 0) {
						String existingValue = paramMap.get(key);
						// Such a piece is dropped when no key came before it.
						if (key != null && existingValue != null) {
							paramMap.put(key, existingValue + "&" + kv[0]);
						}
					}
				}
			}
		}
		String content = buildSignString(paramMap);
		// The suffix is part of the signed content, so changing it changes every sign.
		content += "SIGN_SALT_PLACEHOLDER";
		String signString = ImageLoader.hash(content);
		String sign = ImageLoader.encode(signString);
		params.put("sign", sign);

		return params;
	}

	/**
	 * Calling this has a side effect: when both the memory and the stored value are empty,
	 * loadBuvid starts a fetch.
	 */
	private static boolean hasBuvid() {
		if (!TextUtils.isEmpty(buvid)) {
			return true;
		} else {
			buvid = loadBuvid();
			if (!TextUtils.isEmpty(buvid)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * A network type of -1 counts as offline. App handlers are told through their one-argument
	 * onFailure hook, which for BaseJsonResponseHandler bypasses onFailurePre and its failure
	 * event. Other handlers get the loopj onFailure with status -1. A false return makes callers
	 * drop the request.
	 */
	private static boolean checkNetwork(LoadingDialog dialog, AsyncHttpResponseHandler responseHandler) {
		// -1: no network connection
		if (AppUtils.getNetworkType(appContext) == -1) {
			ToastUtils.show("没有网络连接,请检查你的网络环境");

			if (responseHandler != null) {
				Throwable throwable = new Throwable("没有网络连接,请检查你的网络环境");

				if (responseHandler instanceof CallbackResponseHandler) {
					((CallbackResponseHandler) responseHandler).onFailure(throwable);
				} else if (responseHandler instanceof BaseJsonResponseHandler) {
					((BaseJsonResponseHandler) responseHandler).onFailure(throwable);
				} else {
					responseHandler.onFailure(-1, null, null, throwable);
				}
			}
			if (dialog != null) {
				dialog.dismiss();
			}

			return false;
		}
		return true;
	}

	private static void flushPendingRequests(final boolean buvidWaited) {
		if (pendingRequests != null) {
			Iterator<NetRequestCache> iterator = pendingRequests.iterator();
			while (iterator.hasNext()) {
				NetRequestCache cache = iterator.next();
				// After a failed fetch, buvidWaited is false, so the queued requests go out
				// without _buvid instead of being queued again. Each replay passes through the
				// network check and is signed anew. A queued GET goes out as a GET.
				if (cache.isGet()) {
					if (!checkNetwork(null, cache.getResponseHandler())) continue;
					RequestParams params = prepareParams(cache.getUrl(), cache.getParams(), cache.getResponseHandler(), buvidWaited, true);
					if (params != null) {
						client.get(cache.getUrl(), signParams(params), cache.getResponseHandler());
					}
				} else {
					// The flag decides whether doPost requires a buvid again; after a successful
					// fetch the buvid is set, so _buvid is added.
					postAllowingBuvidWait(cache.getUrl(), cache.getParams(), cache.getResponseHandler(), buvidWaited);
				}
			}
			pendingRequests.clear();
		}
		// Resetting to null lets the next request that lacks a buvid start a fresh list.
		pendingRequests = null;
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (!checkNetwork(null, responseHandler)) return;

		// The domain_check endpoint is exempt from the buvid requirement, so it can go out before
		// a buvid exists.
		params = prepareParams(url, params, responseHandler, !url.contains("/passport/domain_check"), true);
		if (params != null) {
			client.get(url, signParams(params), responseHandler);
		}
	}

	/**
	 * Returns the stored value even when it is empty; in that case it starts an asynchronous
	 * fetch, so the caller still gets "" this time.
	 */
	public static String loadBuvid() {
		SharedPrefs preferences = SharedPrefs.with(appContext, "buvid_file");
		String storedBuvid = (String) preferences.get("buvid_content", "");
		if (TextUtils.isEmpty(storedBuvid)) {
			fetchBuvid();
		}
		return storedBuvid;
	}

	/** Reads the stored buvid without starting a fetch. */
	public static String readStoredBuvid() {
		// Uses the application context directly, so this read also works before setContext.
		SharedPrefs preferences = SharedPrefs.with(ContextApplication.getContext(), "buvid_file");
		return (String) preferences.get("buvid_content", "");
	}

	private static SchemeRegistry createSchemeRegistry() {
		try {
			// On any exception the registry is null, and that null is what the client is
			// constructed with.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			return registry;
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * A second fetchBuvid call is harmless if hasBuvid already started one, because the
	 * buvidFetching flag blocks it.
	 */
	public static void ensureBuvid() {
		if (!hasBuvid()) {
			fetchBuvid();
		}
	}

	private static String buildSignString(Map<String, String> params) {
		// Sorting by key gives a stable order; for example {b=2, a=1} is joined as a first, then
		// b.
		Map<String, String> sortedParams = new TreeMap<String, String>(String::compareTo);
		sortedParams.putAll(params);

		return ImageLoader.joinParams(sortedParams);
	}

	public static void post(LoadingDialog dialog, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		doPost(dialog, url, params, responseHandler, true);
	}

	/**
	 * The loading dialog is dismissed here only on the offline path; when the request is queued,
	 * it stays shown until the handler acts.
	 */
	public static void doPost(LoadingDialog dialog, String url, RequestParams params, AsyncHttpResponseHandler responseHandler, boolean needBuvid) {
		if (!checkNetwork(dialog, responseHandler)) return;

		if (dialog != null) {
			dialog.showLoading();
		}

		params = prepareParams(url, params, responseHandler, needBuvid, false);
		if (params != null) {
			client.post(url, signParams(params), responseHandler);
		}
	}

	public static void postSilently(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		doPost(null, url, params, responseHandler, true);
	}

	/**
	 * With needBuvid false the request is sent immediately without _buvid.
	 */
	public static void postAllowingBuvidWait(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, boolean needBuvid) {
		doPost(null, url, params, responseHandler, needBuvid);
	}

	/**
	 * Synchronized together with the flag, so concurrent callers start a single request. This
	 * request bypasses prepareParams: it is signed, but it carries no _buvid and none of the
	 * common fields. The host follows the NetworkHub backup-host flag.
	 */
	private synchronized static void fetchBuvid() {
		if (buvidFetching) return;
		buvidFetching = true;

		Map<String, String> params = new HashMap<>();
		params.put("channel", String.valueOf(LoginManager.getInstance().getChannel()));
		// When the OAID is non-empty it is sent under both keys.
		if (OaidHelper.getOaid().length() > 0) {
			params.put("oaid", OaidHelper.getOaid());
			params.put("ouId", OaidHelper.getOaid());
		}
		String imei = LoginManager.getInstance().getDeviceId();
		String mac = LoginManager.getInstance().getMacAddress();;
		String androidid=LoginManager.getInstance().getAndroidId();
		String toutiaoChannel = ToutiaoChannelReader.getChannel(ContextApplication.getContext());
		String kuaishouChannel = KuaishouChannelReader.getChannel(ContextApplication.getContext());


		params.put("idfa","");

		// Missing identifiers are sent as empty strings so these keys are always present; the two
		// channel keys appear only when non-empty.
		if (!TextUtils.isEmpty(imei)) {
			params.put("imei", imei);
		} else {
			params.put("imei", "");
		}
		if (!TextUtils.isEmpty(mac)) {
			params.put("mac", mac);
		} else {
			params.put("mac", "");
		}
		if (!TextUtils.isEmpty(androidid)) {
			params.put("androidid", LoginManager.getInstance().getAndroidId());
		} else {
			params.put("androidid", "");
		}
		if (!TextUtils.isEmpty(kuaishouChannel)) {
			params.put("kuaishouChannel", kuaishouChannel);
		}
		if (!TextUtils.isEmpty(toutiaoChannel)) {
			params.put("toutiaoChannel", toutiaoChannel);
		}
		// Device info is always empty, so no cmasoinfo is added
		String strDeviceInfo = "";
		if(!TextUtils.isEmpty(strDeviceInfo)) {
			String[] strArray = strDeviceInfo.split("\\r?\\n");
			for(String strTemp : strArray) {
				strTemp = strTemp.trim();
				if(strTemp.startsWith("cmasoinfo=")) {
					params.put("cmasoinfo", strTemp);
					break;
				}
			}
		}
		String url = NetworkHub.State.useBackupHost() ? ApiUrls.buildBackupUrl("/trace/getbuvid") : ApiUrls.getUrl("/trace/getbuvid");
		RequestParams requestParams = new RequestParams(params);
		client.post(url, signParams(requestParams), new CallbackResponseHandler(GetBuvidResponse.class) {
			@Override
			public void onFailure(Throwable throwable) {
				// Clearing the flag before flushing lets a later request start a new fetch.
				// Replays after a failure do not require a buvid.
				buvidFetching = false;
				flushPendingRequests(false);
			}

			@Override
			public void onSuccess(HttpBaseResponse data) {
				buvidFetching = false;

				GetBuvidResponse buvidResponse = (GetBuvidResponse) data;
				// Only result 1 with non-null data counts as success. The buvid is then saved to
				// preferences and memory before the queue is replayed with it; any other reply
				// replays the queue without it.
				if (data.getResult() == 1 && buvidResponse.getData() != null) {
					AppLogger.getInstance().info("data: " + buvidResponse.getData());
					AppLogger.getInstance().info("buvid: " + buvidResponse.getData().getBuvid());
					SharedPrefs preferences = SharedPrefs.with(appContext, "buvid_file");
					preferences.put("buvid_content", buvidResponse.getData().getBuvid());
					buvid = buvidResponse.getData().getBuvid();
					System.out.println("####Set   buvid=="+buvid);
					flushPendingRequests(true);
				} else {
					flushPendingRequests(false);
				}
			}
		});
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	private static RequestParams prepareParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, boolean needBuvid, boolean get) {
        // The exemption compares against the primary getbuvid URL only. A null return means the
        // request was queued and the caller must not send it. The unsigned params object is
        // queued, so a replay signs it afresh with a new timestamp.
        if (!url.equals(ApiUrls.getUrl("/trace/getbuvid"))) {
            if (needBuvid && !hasBuvid()) {
                fetchBuvid();

                NetRequestCache requestCache = new NetRequestCache();
                requestCache.setUrl(url);
                requestCache.setParams(params);
                requestCache.setResponseHandler(responseHandler);
                requestCache.setGet(get);
                if (pendingRequests == null) {
					pendingRequests = new ArrayList<NetRequestCache>();
				}
                pendingRequests.add(requestCache);
                return null;
            }
            // Adds the current buvid, which may be empty when needBuvid is false.
            params.put("_buvid", buvid);
        }

        params.put("deviceSystemName", "android");
        // Both branches set the same _app value.
        if (LoginManager.getInstance().isAltPackage()) {
            params.put("_app", "liaodekai");
        } else {
            params.put("_app", "liaodekai");
        }
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());

        String manufacturer = LoginManager.getInstance().getManufacturer();
        String brand = LoginManager.getInstance().getBrand();
        String model = LoginManager.getInstance().getDeviceModel();
        // The three values are joined with single spaces, for example "M B X".
        params.put("mm", manufacturer + " " + brand + " " + model);

		String ver = AppUtils.getVersionName(ContextApplication.getContext());
		params.put("ver", ver);
        params.put("ouId", OaidHelper.getOaid());
        params.put("oaid", OaidHelper.getOaid());

		String imei = LoginManager.getInstance().getDeviceId();
		String mac = LoginManager.getInstance().getMacAddress();;
		String androidid=LoginManager.getInstance().getAndroidId();
		String toutiaoChannel = ToutiaoChannelReader.getChannel(ContextApplication.getContext());
		String kuaishouChannel = KuaishouChannelReader.getChannel(ContextApplication.getContext());

		params.put("idfa","");
		if (!TextUtils.isEmpty(imei)) {
			params.put("imei", imei);
		} else {
			params.put("imei", "");
		}
		if (!TextUtils.isEmpty(mac)) {
			params.put("mac", mac);
		} else {
			params.put("mac", "");
		}
		if (!TextUtils.isEmpty(androidid)) {
			params.put("androidid", LoginManager.getInstance().getAndroidId());
		} else {
			params.put("androidid", "");
		}
		if (!TextUtils.isEmpty(kuaishouChannel)) {
			params.put("kuaishouChannel", kuaishouChannel);
		}

		if (!TextUtils.isEmpty(toutiaoChannel)) {
			params.put("toutiaoChannel", toutiaoChannel);
		}

		// This sets the timeout on the shared client each time a request is prepared, which
		// affects every caller.
		client.setTimeout(10 * 1000);

		AppLogger.getInstance().info("\nrequest url:" + url + "\nrequest params:" + params);
		return params;
	}
}
