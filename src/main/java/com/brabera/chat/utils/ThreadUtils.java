package com.brabera.chat.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background worker: tasks run one after another, in the order given. */
public class ThreadUtils {
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "ThreadUtils");
		t.setDaemon(true);
		return t;
	});

	public static void execute(Runnable runnable) {
		WORKER.execute(runnable);
	}

	/** runInBackground on the worker, then onCompleted with its result on the main thread. */
	public static <T> void executeTask(final BackgroundTask<T> task) {
		WORKER.execute(() -> {
			final T result = task.runInBackground();
			new Handler(Looper.getMainLooper()).post(() -> task.onCompleted(result));
		});
	}

	public abstract static class BackgroundTask<T> {
		public abstract T runInBackground();

		public void onCompleted(T result) {
		}
	}
}
