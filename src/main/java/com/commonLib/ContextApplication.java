package com.commonLib;

import android.app.Application;
import android.content.Context;

/** Application base that keeps the application context for code without a Context at hand. */
public class ContextApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
