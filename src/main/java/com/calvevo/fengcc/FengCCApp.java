/*
 * Application subclass that sets up process-wide state at startup. It loads saved settings,
 * installs the crash handler and starts the thread pool. It keeps itself in a static field for
 * global access and records whether the installed package is a release build.
 */
package com.calvevo.fengcc;

import android.app.Application;

import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.common.CrashHandler;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Utils;

public class FengCCApp extends Application {
	private static final String TAG = "FengCCApp";
	
	public static final int HASHCODE_RELEASE_KEY = -176036664;

	private static FengCCApp instance;
	private static boolean _release = false;
	
	public static boolean isRelease() {
		return _release;
	}

	@Override
	public void onCreate() {
		LogHelper.i(TAG, "onCreate");
		super.onCreate();
		init();
		CrashHandler.getInstance(this.getApplicationContext());
		ThreadPoolHelper.initThreadPool();
		instance = this;
		
		// This is set last in onCreate, so isRelease returns false until then.
		_release = Utils.isReleaseAPK(this);
	}
	
	private void init(){
		try{
			// A failure here is only logged, so startup goes on with whatever AppSetting already
			// holds.
			AppSetting.loadFromFile();
		}catch(Exception ex){
			LogHelper.e(TAG, "应用程序初始化数据失败", ex);
		}
	}
	
	public static FengCCApp getApp(){
		return instance;
	}
	
}
