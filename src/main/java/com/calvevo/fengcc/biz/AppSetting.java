/*
 * Keeps app settings in one static JSON object that is read from and written to setting.json in
 * the fengcc folder on external storage. loadFromFile must run before any of the keyed getters and
 * setters, since they dereference that shared object. Setters change only memory until save writes
 * the object back. Getters fall back to defaults when a key is absent, and the password is kept
 * encoded through DESUtils. The class also builds per-user directory paths from the stored UserID
 * and compares dotted version strings.
 */
package com.calvevo.fengcc.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.calvevo.fengcc.common.DESUtils;
import com.calvevo.fengcc.common.Utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSetting {
	
	/**
	 * Shared by every keyed accessor; it stays null until loadFromFile runs.
	 */
	private static JSONObject joAllSettings;
	private static String SETTINGFILENAME = "setting.json";
	private static final String DESKey = "CHANGEME";   //8位
	
	public static void loadFromFile() throws IOException, JSONException {
		// 获取设置文件
		String filepath = getDocPath() + "/" +SETTINGFILENAME;
		
		// 1 取得json内容
		if (joAllSettings != null) {
			// Cleared first, so a missing file yields a fresh empty object rather than keeping the
			// earlier settings.
			joAllSettings = null;
		}
		
		File fileSetting = new File(filepath); 
		if (fileSetting.exists()) {
			char[] buff = new char[1024];
	        StringBuffer sb = new StringBuffer();
	        int len = 0;
	        FileReader fr;
			fr = new FileReader(fileSetting);
	        try {
	            // Reads in 1024-char chunks until read reports end of file; the finally block
	            // closes the reader even if reading fails.
	            while ((len = fr.read(buff)) > 0) {
	                sb.append(buff, 0, len);
	            }
	        } finally {
	            fr.close();
	        }
	        
	        try {
			    joAllSettings = new JSONObject(sb.toString());
	        } catch (JSONException e) {
	        	// Unparseable content is discarded and treated as no settings; the file itself is
	        	// replaced only on the next save.
	        	joAllSettings = new JSONObject();
	        } 
		}
		
		// 2 分解内容
		if (joAllSettings == null) {
			joAllSettings = new JSONObject();
		}
	}
	
	// 写入文件
	public static void save() throws IOException {
		// 获取设置文件
		String filepath = getDocPath() + "/" +SETTINGFILENAME;
		FileWriter fw;
		// Append is false, so the whole file is replaced with the current JSON; this requires
		// loadFromFile to have run first.
		fw = new FileWriter(filepath, false);
		try {
			fw.write(joAllSettings.toString());
		} finally {
			fw.close();
		}
	}
	
	// ServerAddr ------------------------------------------ 	
	public static String getServerAddr() throws JSONException 
	{ 
		String re = null;
		if (joAllSettings.has("ServerAddr")) {
			re = joAllSettings.getString("ServerAddr");
		}
		// An absent key falls back to the built-in default server address.
		if (re == null) {
			re = "http://www.app-server.example/app";
		}
		return re; 
	}
	// set
	public static void setServerAddr(String value) throws JSONException 
	{ 
		joAllSettings.put("ServerAddr", value); 
	}
	
	// UserID ------------------------------------------  	
	public static String getUserID() throws JSONException 
	{ 
		String re = null;
		if (joAllSettings.has("UserID")) {
			re = joAllSettings.getString("UserID");
		}
		if (re == null) {
			re = "";
		}
		return re; 
	}
	// set
	public static void setUserID(String value) throws JSONException 
	{ 
		joAllSettings.put("UserID", value); 
	}
	
	// Password ------------------------------------------  	
	public static String getPassword() throws JSONException 
	{ 
		String re = null;
		if (joAllSettings.has("Password")) {
			// The stored value is the DESUtils encoding made with DESKey, so it is decoded on
			// every read and has to be written through setPassword.
			re = DESUtils.decode(DESKey,joAllSettings.getString("Password"));
		}
		if (re == null) {
			re = "";
		}
		return re; 
	}
	// set
	public static void setPassword(String value) throws Exception 
	{ 
		joAllSettings.put("Password",  DESUtils.encode(DESKey,value)); 
	} 
	
	// AutoLogin ------------------------------------------  	
	public static boolean getAutoLogin() throws JSONException 
	{ 
		boolean re = false;
		if (joAllSettings.has("AutoLogin")) {
			// getBoolean throws JSONException when the stored value is neither a boolean nor a
			// "true"/"false" string.
			re = joAllSettings.getBoolean("AutoLogin");
		}
		return re; 
	}
	// set
	public static void setAutoLogin(boolean value) throws JSONException 
	{ 
		joAllSettings.put("AutoLogin", value); 
	} 
	
	// ------------------------------------------  	
	
	//文件路径
	public static String getDocPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/" + "fengcc";
	}
	public static String getPersonalFilePath() throws JSONException {
		// The result depends on the stored UserID, so it changes after setUserID; an empty UserID
		// gives the fengcc folder path followed by a trailing slash.
		return getDocPath() + "/" + getUserID();
	}
	public static String getTempFilePath() {
		return getDocPath() + "/" + "tempx";
	}
	public static String getImgFilePath() throws JSONException {
		return  getPersonalFilePath() + "/" + "img";
	}
	
	//创建文件目录
	public static void createFileDir() throws JSONException {
		File dir = new File(getDocPath());
		dir.mkdirs();
		
		// The temp directory is deleted before it is recreated below, so it starts empty on each
		// call.
		Utils.deleteFile(getTempFilePath());
		
		dir = new File(getPersonalFilePath());
		// mkdir creates a single level only, so the personal folder must exist before the img
		// folder beneath it; the order of the steps below keeps that.
		dir.mkdir();
		
		dir = new File(getTempFilePath());
		dir.mkdir();
		
		dir = new File(getImgFilePath());
		dir.mkdir();
		
	}
	
	//删除文件目录
	public static void removeFileDir() throws JSONException {
		Utils.deleteFile(getPersonalFilePath());
		Utils.deleteFile(getTempFilePath());
		Utils.deleteFile(getImgFilePath());
	}
	// ------------------------------------------  	
	
	//获取本地版本
	public static String getLocalVer( Context context) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		return packInfo.versionName;
	}
	
	// serverver ------------------------------------------ 	
	public static String getServerVer() throws JSONException 
	{ 
		String re = null;
		if (joAllSettings.has("ServerVer")) {
			re = joAllSettings.getString("ServerVer");
		}
		if (re == null) {
			re = "1.0.0";
		}
		return re; 
	}
	// set
	public static void setServerVer(String value) throws JSONException 
	{ 
		joAllSettings.put("ServerVer", value); 
	} 
	
	//比较两个版本的字符串
	public static int compareVer(String ver1,String ver2){
		// This compares references: identical references, including two nulls, go straight to 0,
		// while any other null input counts as 0.0.0.
		if(ver1 != ver2){
			ver2 = ver2 == null ? "0.0.0" : ver2;
			ver1 = ver1 == null ? "0.0.0" : ver1;
			
			String[] arrVer1 = ver1.split("\\.");
			String[] arrVer2 = ver2.split("\\.");
			
			// A version that does not split into exactly three parts is compared as 0.0.0; a
			// non-numeric part makes parseInt throw NumberFormatException.
			if(arrVer1.length != 3)
				arrVer1 = new String[] {"0","0","0"};
			if(arrVer2.length != 3)
				arrVer2 = new String[] {"0","0","0"};
			
			// Major, minor and patch are compared numerically in that order. For "1.2.10" against
			// "1.3.0", the 1s are equal, then 2 < 3 returns -1. Parsing as numbers also makes
			// "1.10.0" newer than "1.9.0".
			for(int i =0; i< 3; i++){
				if(Integer.parseInt(arrVer1[i]) < Integer.parseInt(arrVer2[i])){
					return -1;
				}else if(Integer.parseInt(arrVer1[i]) > Integer.parseInt(arrVer2[i])){
					return 1;
				};
				
				if(i == 2){
					// 版本相同
					return 0;
				}
			}
		}
		return 0;
	}

}
