package com.brabera.chat.common.net;

import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.core.api.ApiUrls;
import com.commonLib.ContextApplication;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Checks whether the main API host answers; when it does not, later requests go to the backup host
 * (NetworkHub.State.useBackupHost). A failed login is retried once per session through the retry subject.
 */
public class DomainChecker {
	public static final DomainChecker INSTANCE = new DomainChecker();

	private final PublishSubject<NetEvent> retrySubject = PublishSubject.create();
	private final List<NetEvent> waiting = new ArrayList<>();
	private boolean retryEnabled = true;
	private Consumer<String> hostnameCallback;

	private DomainChecker() {
		retrySubject.subscribe(event -> {
			// Only the first failed login of a session is retried; logout re-arms it.
			if (retryEnabled) {
				retryEnabled = false;
				check(event);
			}
		});
	}

	public void setRetryEnabled(boolean retryEnabled) {
		this.retryEnabled = retryEnabled;
	}

	/** Told the host in use after each check. */
	public void setHostnameCallback(Consumer<String> hostnameCallback) {
		this.hostnameCallback = hostnameCallback;
	}

	public Subject<NetEvent> getRetrySubject() {
		return retrySubject;
	}

	/** Runs one check at a time; callers arriving meanwhile get the same answer. */
	void check(NetEvent done) {
		waiting.add(done);
		if (waiting.size() > 1) return;
		HttpRestClient.get(ApiUrls.getHost() + "/passport/domain_check", new RequestParams(), new BaseJsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				finish(response.getResult() == 1, true);
			}

			@Override
			public void onFailurePre(Throwable throwable) {
				// Not passed on as a failure event: that would start another check.
				finish(false, true);
			}

			@Override
			public void onFailure(Throwable throwable) {
				// Reached directly only when there is no network: the host is not to blame.
				finish(false, false);
			}
		});
	}

	private void finish(boolean hostOk, boolean hostAnswered) {
		if (hostAnswered) {
			SharedPrefs.getInstance(ContextApplication.getContext(), "domainCheck").put("domainCheck", hostOk ? 0 : 1);
			if (hostnameCallback != null) {
				try {
					hostnameCallback.accept(hostOk ? ApiUrls.getHost() : ApiUrls.buildBackupUrl(""));
				} catch (Exception ignored) {
				}
			}
		}
		List<NetEvent> done = new ArrayList<>(waiting);
		waiting.clear();
		for (NetEvent event : done) {
			event.onChecked(hostOk);
		}
	}
}
