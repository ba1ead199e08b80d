/*
 * Checks that AlbumHelper groups the device's pictures into folder buckets. A small content
 * provider registered under the media authority answers the image query with three rows in two
 * folders. The test then expects two buckets in first-seen order, with Camera holding both of its
 * paths in row order. A second call without refresh must hand back the very same image objects.
 */
package com.calvevo.fengcc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvevo.fengcc.adapter.ImageBucket;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumHelperTest {

	/** 设备的图片库：projection 里要求的列 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Each row holds data path, bucket id and bucket name, in COLUMNS order. Rows 1 and 3
		 * share bucket "11" but are not adjacent, so grouping must merge them across the
		 * Screenshots row.
		 */
		static final String[][] ROWS = { { "/sdcard/DCIM/Camera/1.jpg", "11", "Camera" },
				{ "/sdcard/Pictures/Screenshots/2.png", "22", "Screenshots" }, { "/sdcard/DCIM/Camera/3.jpg", "11", "Camera" } };
		/**
		 * COLUMNS gives each media column's index within a row. A projection column missing here
		 * makes indexOf return -1, and the row lookup then throws ArrayIndexOutOfBoundsException.
		 */
		static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Cursor columns follow the caller's projection, so AlbumHelper gets whatever columns
			// it asks for, in its own order.
			MatrixCursor c = new MatrixCursor(projection);
			// Any other URI gets an empty cursor with the same columns.
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				for (String[] row : ROWS) {
					Object[] values = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						// Maps the caller's i-th column to this row's cell. For example,
						// projection [BUCKET_ID, DATA] turns row 0 into ["11",
						// "/sdcard/DCIM/Camera/1.jpg"].
						values[i] = row[COLUMNS.indexOf(projection[i])];
					}
					c.addRow(values);
				}
			}
			return c;
		}

		/**
		 * onCreate returns true so the provider counts as loaded; the other operations only
		 * satisfy the interface.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void groupsTheDeviceImagesByFolder() {
		// Registered under MediaStore.AUTHORITY so that the helper's resolver queries for
		// EXTERNAL_CONTENT_URI reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(RuntimeEnvironment.getApplication());

		List<ImageBucket> buckets = helper.getImagesBucketList(true); // the album as it is now, whatever an earlier test left
		// Bucket ids 11 and 22 give two buckets; Camera, seen first, counts 2, with 1.jpg before
		// 3.jpg.
		assertEquals(2, buckets.size());
		assertEquals("Camera", buckets.get(0).bucketName);
		assertEquals(2, buckets.get(0).count);
		assertEquals("/sdcard/DCIM/Camera/1.jpg", buckets.get(0).imageList.get(0).imagePath);
		assertEquals("/sdcard/DCIM/Camera/3.jpg", buckets.get(0).imageList.get(1).imagePath);
		assertEquals("Screenshots", buckets.get(1).bucketName);
		// 不刷新时返回同一批图片（已选图片按对象比较）
		assertSame(buckets.get(0).imageList.get(0), helper.getImagesBucketList(false).get(0).imageList.get(0));
	}
}
