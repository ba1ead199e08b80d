/*
 * Shows a custom toast built from view_toast with the message in tvMsg, for the long duration, and
 * returns a handle whose cancel() hides it; showToast is the only way to get an instance, so every
 * handle refers to a toast already shown.
 */
package com.calvevo.fengcc.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvevo.fengcc.R;

/**
 * 操作进行中的提示（view_toast：进度圈 + 文字），显示到 cancel() 为止，超时也会自行消失。
 * cancel() 可在后台线程调用。
 */
public class Toast {
	/**
	 * One main-looper handler shared by all instances, so cancel() always reaches the platform
	 * toast on the UI thread whichever thread calls it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final android.widget.Toast toast;

	private Toast(Context c, CharSequence msg) {
		View v = LayoutInflater.from(c).inflate(R.layout.view_toast, null);
		((TextView) v.findViewById(R.id.tvMsg)).setText(msg);
		toast = new android.widget.Toast(c);
		toast.setView(v);
		toast.setDuration(android.widget.Toast.LENGTH_LONG);
	}

	public static Toast showToast(Context c, CharSequence msg) {
		Toast t = new Toast(c, msg);
		t.toast.show();
		return t;
	}

	public void cancel() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		});
	}
}
