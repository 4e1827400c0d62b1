package com.brabera.chat.common.net;

import com.brabera.chat.common.utils.SharedPrefs;
import com.commonLib.ContextApplication;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** Network state shared by all requests: which host is in use, and the stream of request failures. */
public class NetworkHub {
	public static class State {
		private static final PublishSubject<NetFailureEvent> FAILURES = PublishSubject.create();

		static {
			// Each failure of a logged-in user's request re-checks the main host.
			FAILURES.subscribe(event -> DomainChecker.INSTANCE.check(event::onChecked));
		}

		/** True once a domain check found the main host unreachable (stored until logout resets it). */
		public static boolean useBackupHost() {
			return (int) SharedPrefs.getInstance(ContextApplication.getContext(), "domainCheck").get("domainCheck", 0) == 1;
		}

		public static Subject<NetFailureEvent> failureEvents() {
			return FAILURES;
		}
	}
}
