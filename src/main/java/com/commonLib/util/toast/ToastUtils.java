package com.commonLib.util.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.commonLib.ContextApplication;

/** Short toast from any thread (shown on the main thread). */
public class ToastUtils {
	public static void show(CharSequence text) {
		new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ContextApplication.getContext(), text, Toast.LENGTH_SHORT).show());
	}
}
