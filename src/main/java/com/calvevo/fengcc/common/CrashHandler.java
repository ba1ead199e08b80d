/*
 * Installs itself as the default uncaught exception handler, logs each crash, appends its time and
 * stack trace to crash.log, then passes it on to the handler that was installed before.
 */
package com.calvevo.fengcc.common;

import android.content.Context;

import com.calvevo.fengcc.biz.AppSetting;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常处理：记录日志及 crash.log，再交给原处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
		// Captured before replacement so the previous handler stays reachable for chaining.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (instance == null) {
			// Only the first call installs the handler.
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogHelper.e(TAG, "未捕获异常 " + thread.getName(), ex);
		try {
			// Opened in append mode, so earlier crashes stay in the file.
			PrintWriter pw = new PrintWriter(new FileWriter(AppSetting.getDocPath() + "/crash.log", true));
			pw.println(DateUtil.FormatDateTime(new Date()));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			LogHelper.e(TAG, "写入crash.log失败", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// With no handler to pass to, the process is ended here so it does not continue after
			// the crash.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
