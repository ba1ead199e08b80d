/*
 * Shows server-hosted images by id, using a process-wide in-memory cache backed by files in the
 * image directory. A request first checks the memory cache. On a miss it decodes the local file,
 * downloading it first if it is absent. Each decoded bitmap is stored in the cache and then handed
 * over on the main thread. The two public methods share one flow and one cache, and differ only in
 * where the bitmap ends up: an ImageView or a caller's list.
 */
package com.calvevo.fengcc.biz;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ScalingUtils;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class ImageManage {
	private static final String	TAG			= "ImageManage";

	// 按 KB 计，最多占可用内存的 1/8，最久未用的先移出
	private static LruCache<String, Bitmap>	cache=new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) { return value.getByteCount() / 1024; }
	};

	public static void setImageViewBitmap(final Handler handler, final ImageView img, final String file_id) throws JSONException {
		if (file_id==null || file_id.length()==0) return;

		Runnable runSetImg=new Runnable() {
			public void run() { img.setImageBitmap(cache.get(file_id)); }
		};
		// On a cache hit nothing is read from disk; only the view update is posted to the main
		// thread.
		if (cache.get(file_id)!=null) {
			Utils.runOnMainThread(handler, runSetImg);
		} else {
			final String		filepath=String.format("%s/%s", AppSetting.getImgFilePath(), file_id);
			final File			fileTarget=new File(filepath);

			final Runnable		runLoadSetImg=new Runnable() {
				@Override
				public void run() {
					// The decode is bounded by the screen's pixel size with FIT scaling, so cached
					// bitmaps stay no larger than the display needs.
					Bitmap bmp=ScalingUtils.decodeFileLessMax(filepath, FengCCApp.getApp().getResources().getDisplayMetrics().widthPixels, FengCCApp.getApp().getResources().getDisplayMetrics().heightPixels, ScalingUtils.ScalingLogic.FIT);
					if (bmp==null) {
						LogHelper.e(TAG, String.format("无效图片文件：%s", filepath));
					} else {
						// The bitmap is cached before posting, because runSetImg reads it back
						// from the cache by id.
						cache.put(file_id, bmp);
						Utils.runOnMainThread(handler, runSetImg);
					}
				}
			};
			// If the file already exists, it is decoded synchronously on the caller's thread.
			if (fileTarget.exists()) {
				runLoadSetImg.run();
			} else {
				// The download runs on the cached pool and writes to a temp file; only when
				// downloadFile returns 0 is the file renamed into the image directory and decoded,
				// so other results leave no file under the final name.
				ThreadPoolHelper.execInCached(new Runnable() {
					@Override
					public void run() {
						FileOutputStream fos=null;
						try {
							File f=File.createTempFile("img", null, new File(AppSetting.getTempFilePath()));
							fos=new FileOutputStream(f, false);
							int re=FengCCService.getInstance().downloadFile(file_id, fos, null);
							if (re==0) {
								f.renameTo(fileTarget);
								runLoadSetImg.run();
							}
						} catch (Exception e) {
							LogHelper.e(TAG, "", e);
						} finally {
							if (fos!=null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
		}
	}
	/**
	 * Same cache, disk and download flow as setImageViewBitmap, but the bitmap is appended to
	 * BitmapList on the main thread.
	 */
	public static void GetImageViewBitmap(final Handler handler,final List<Bitmap> BitmapList, final String file_id) throws JSONException {
		if (file_id==null || file_id.length()==0) return;

		Runnable runSetImg=new Runnable() {
			// Appends happen as loads finish, so the list order follows completion order, not call
			// order.
			public void run() { BitmapList.add(cache.get(file_id)); }
		};
		if (cache.get(file_id)!=null) {
			Utils.runOnMainThread(handler, runSetImg);
		} else {
			final String		filepath=String.format("%s/%s", AppSetting.getImgFilePath(), file_id);
			final File			fileTarget=new File(filepath);

			final Runnable		runLoadSetImg=new Runnable() {
				@Override
				public void run() {
					Bitmap bmp=ScalingUtils.decodeFileLessMax(filepath, FengCCApp.getApp().getResources().getDisplayMetrics().widthPixels, FengCCApp.getApp().getResources().getDisplayMetrics().heightPixels, ScalingUtils.ScalingLogic.FIT);
					if (bmp==null) {
						LogHelper.e(TAG, String.format("无效图片文件：%s", filepath));
					} else {
						cache.put(file_id, bmp);
						Utils.runOnMainThread(handler, runSetImg);
					}
				}
			};
			if (fileTarget.exists()) {
				runLoadSetImg.run();
			} else {
				ThreadPoolHelper.execInCached(new Runnable() {
					@Override
					public void run() {
						FileOutputStream fos=null;
						try {
							File f=File.createTempFile("img", null, new File(AppSetting.getTempFilePath()));
							fos=new FileOutputStream(f, false);
							int re=FengCCService.getInstance().downloadFile(file_id, fos, null);
							if (re==0) {
								f.renameTo(fileTarget);
								runLoadSetImg.run();
							}
						} catch (Exception e) {
							LogHelper.e(TAG, "", e);
						} finally {
							if (fos!=null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
		}
	}
}
