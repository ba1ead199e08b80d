/*
 * Reads every image in MediaStore and groups them by folder id into buckets, caching the result in
 * a process-wide singleton. init must supply a ContentResolver before the first
 * getImagesBucketList call.
 */
package com.calvevo.fengcc.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calvevo.fengcc.adapter.ImageBucket;
import com.calvevo.fengcc.adapter.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机相册（MediaStore 图片），按所在文件夹分组
 */
public class AlbumHelper {
	private static final String TAG = "AlbumHelper";
	private static AlbumHelper instance;

	private ContentResolver cr;
	private List<ImageBucket> bucketList;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	// refresh 为 false 时返回上次的结果（同一批 ImageItem）
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Rebuilds when asked or on first use; otherwise the same list and ImageItem objects come
		// back, so selections kept by identity stay valid.
		if (refresh || bucketList == null) {
			bucketList = buildBucketList();
		}
		return bucketList;
	}

	private List<ImageBucket> buildBucketList() {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			// Newest images come first, and since the LinkedHashMap keeps first-seen order, the
			// folder holding the newest image is listed first.
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_ADDED + " desc");
			while (cur != null && cur.moveToNext()) {
				// Column indices follow the order of the columns array: 0 path, 1 bucket id, 2
				// bucket name.
				String bucketId = cur.getString(1);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cur.getString(0);
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (Exception e) {
			LogHelper.e(TAG, "", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
