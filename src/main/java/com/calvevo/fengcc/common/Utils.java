/*
 * Static helpers with no shared state: lenient number parsing with a fallback, bitmap encoding and
 * loading, dp-to-pixel conversion, starting the system picker and crop screens from a fragment,
 * recursive deletion, main-thread dispatch and a signing-certificate check. The crop helper only
 * names its output file; the crop activity writes it later, so the caller keeps the returned File
 * to read in onActivityResult.
 */
package com.calvevo.fengcc.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.biz.AppSetting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class Utils {

	/**
	 * Any failure gives def, including null, which Double.parseDouble rejects with
	 * NullPointerException; for example "abc" returns def.
	 */
	public static double parseDouble(String s, double def) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return def;
		}
	}

	// 数值列可能返回 "123.0"
	public static long parseLong(String s, long def) {
		// Example: "123.0" fails Long.parseLong, then parses as a double and is truncated to 123;
		// "12.9" gives 12, while "x" or null gives def.
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			try {
				return (long) Double.parseDouble(s);
			} catch (Exception ex) {
				return def;
			}
		}
	}

	// 图片编码为PNG流，用于上传
	public static InputStream bitmapInputStream(Bitmap bm, int q) {
		// With a null bitmap nothing is written, so the caller gets an empty stream rather than
		// null.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bm != null) {
			bm.compress(Bitmap.CompressFormat.PNG, q, out);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	public static Bitmap getBitmapForFile(String path) {
		// A null or missing path gives null without calling the decoder; decodeFile also returns
		// null for a file it cannot decode.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static float dipToPx(Context c, int dip) {
		// Example: 16 dip at density 2.0 gives 32.0 px; the result is not rounded.
		return dip * c.getResources().getDisplayMetrics().density;
	}

	// 调用系统裁剪，返回裁剪结果文件
	public static File startCutPic(Fragment f, Uri src, int size, int requestCode) {
		// The folder is created on every call so the crop output has somewhere to go; the
		// millisecond timestamp keeps successive crop files apart.
		File dir = new File(AppSetting.getTempFilePath());
		dir.mkdirs();
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with size x size output asks for a square crop; with return-data false the
		// crop app writes the image to the EXTRA_OUTPUT file instead of returning it in the result
		// intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		f.startActivityForResult(intent, requestCode);
		return file;
	}

	// 从相册选择图片
	public static void selectPics(Fragment f, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		f.startActivityForResult(intent, requestCode);
	}

	// 删除文件或目录
	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Children go first because File.delete fails on a non-empty directory. Failed deletes are
		// not reported.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void runOnMainThread(Handler h, Runnable r) {
		// On the main thread r runs at once, before this method returns; elsewhere it is posted to
		// h, or to a new main-looper handler when h is null, and runs later on that handler's
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			(h != null ? h : new Handler(Looper.getMainLooper())).post(r);
		}
	}

	// 是否为正式签名的安装包
	public static boolean isReleaseAPK(Context c) {
		try {
			// Only the hashCode of the first certificate is compared with
			// FengCCApp.HASHCODE_RELEASE_KEY; a missing package, no signatures or any other
			// exception counts as not a release build.
			PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
			return pi.signatures != null && pi.signatures.length > 0
					&& pi.signatures[0].hashCode() == FengCCApp.HASHCODE_RELEASE_KEY;
		} catch (Exception e) {
			return false;
		}
	}
}
