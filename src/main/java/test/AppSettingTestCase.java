/*
 * JUnit 3 checks on the static AppSetting store and two helpers. Number formatting and a distance
 * call are only logged, and the getters are logged after a file load. A save and reload round trip
 * and version comparison are asserted.
 */
package test;

import android.util.Log;

import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.common.LocationHelper;

import java.io.IOException;

import junit.framework.TestCase;

import org.json.JSONException;

public class AppSettingTestCase extends TestCase {
	
	private static final String TAG = "AppSettingTestCase";

	/**
	 * Only logs output and asserts nothing, so it fails only if one of the calls throws.
	 */
	public void testFormatFloat() {
		// %f pads to six decimals and %.2f to two, with the decimal separator taken from the
		// default locale.
		Log.d(TAG, String.format("%f", 0.00));
		Log.d(TAG, String.format("%.2f", 0.00));
		Log.d(TAG, String.valueOf(LocationHelper.GetDistance(104.012971, 30.619789, 104.115700, 30.629440)));
	}
	
	/**
	 * Every getter is read after loadFromFile, so each value is whatever that load leaves in
	 * AppSetting; nothing is asserted.
	 */
	public void testGetXXX() throws IOException, JSONException {
		AppSetting.loadFromFile();
		Log.d(TAG, String.format("getServerAddr %s", AppSetting.getServerAddr()));
		Log.d(TAG, String.format("getUserID %s", AppSetting.getUserID()));
		Log.d(TAG, String.format("getPassword %s", AppSetting.getPassword()));
		Log.d(TAG, String.format("getAutoLogin %s", AppSetting.getAutoLogin()));
		Log.d(TAG, String.format("getDocPath %s", AppSetting.getDocPath()));
		Log.d(TAG, String.format("getPersonalFilePath %s", AppSetting.getPersonalFilePath()));
		Log.d(TAG, String.format("getTempFilePath %s", AppSetting.getTempFilePath()));
		Log.d(TAG, String.format("getImgFilePath %s", AppSetting.getImgFilePath()));
		Log.d(TAG, String.format("getServerVer %s", AppSetting.getServerVer()));
		
	}
	
	public void testSave() throws Exception {
		AppSetting.loadFromFile();
		AppSetting.setServerAddr("http://10.0.0.1");
		AppSetting.setUserID("admin");
		AppSetting.setPassword("123456");
		AppSetting.setAutoLogin(true);
		AppSetting.setServerVer("1.0.1");
		AppSetting.save();
		// The reload between save and the asserts means each assert sees the state after
		// loadFromFile, not just the setter calls.
		AppSetting.loadFromFile();
		//移除文件夹及其中数据
		AppSetting.removeFileDir();
		//创建文件夹
		AppSetting.createFileDir();
		//校验
		assertEquals("http://10.0.0.1", AppSetting.getServerAddr());
		assertEquals("admin", AppSetting.getUserID());
		assertEquals("123456", AppSetting.getPassword());
		assertEquals(true, AppSetting.getAutoLogin());
		assertEquals("1.0.1", AppSetting.getServerVer());
	}
	
	public void testCompareVer() {
		// Null on either side must compare as 0; otherwise the sign follows the first part that
		// differs, e.g. 1.1.0 against 1.1.1 differs in the third part and must be negative.
		assertEquals(0, AppSetting.compareVer(null, "0.0.0"));
		assertEquals(0, AppSetting.compareVer("0.0.0", null));
		assertEquals(0, AppSetting.compareVer("1.0.0", "1.0.0"));
		assertTrue(AppSetting.compareVer("1.0.0", "0.0.0") > 0);
		assertTrue(AppSetting.compareVer("1.0.0", "2.0.0") < 0);
		assertTrue(AppSetting.compareVer("1.1.0", "1.0.0") > 0);
		assertTrue(AppSetting.compareVer("1.1.0", "1.1.1") < 0);
	}

}
