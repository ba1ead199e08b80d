/*
 * Exercises the order comment flow under Robolectric: ActCommentOrder, which finds its order line
 * through BimpImage.detailid, plus the album picker ActAlbumList and the preview ActImageViewList
 * it leads to. Album is registered as the MediaStore content provider, so AlbumHelper lists the
 * PNG files that picture() writes to the cache dir. open() builds each next screen from the intent
 * its caller started, and popup() returns the popup being shown. BimpImage.tempSelectBitmap is
 * static and carries the chosen pictures between screens, so every test clears it before opening
 * one. Results are read back from the server through OrderTestData.svc and from the local
 * SQLiteOper.
 */
package com.calvevo.fengcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.adapter.BimpImage;
import com.calvevo.fengcc.adapter.ImageItem;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsComment;
import com.calvevo.fengcc.common.AlbumHelper;
import com.calvevo.fengcc.database.SQLiteOper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActCommentOrderTest {
	private SQLiteOper db;

	/** The device's picture library: the files in Album.paths, in one folder */
	public static class Album extends ContentProvider {
		/**
		 * Set by album() before the provider is registered; every query answers with one row per
		 * entry.
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes the caller's projection, but each row supplies DATA, BUCKET_ID and
			// BUCKET_DISPLAY_NAME in that order, so the caller must ask for exactly those three
			// columns in that order.
			MatrixCursor c = new MatrixCursor(projection); // DATA, BUCKET_ID, BUCKET_DISPLAY_NAME
			// Every path gets bucket "1" named "Camera", so the picker shows a single folder
			// holding all the pictures.
			for (String p : paths) c.addRow(new Object[] { p, "1", "Camera" });
			return c;
		}

		/**
		 * Returning true lets the provider be created. The remaining members return no type,
		 * insert nothing and report zero rows changed.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		db = OrderTestData.login();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	/**
	 * Writes an 800x600 PNG into the cache dir and returns its path, so the album rows point at
	 * files that can be read.
	 */
	private static String picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	/** The album as it is now: these pictures */
	private static void album(String... paths) {
		Album.paths = paths;
		// Registers Album under MediaStore.AUTHORITY, so media queries made by the app are
		// answered by Album.query.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		// AlbumHelper is initialised with the application and reads its bucket list at once, so
		// the picker's grid is filled from these paths when it opens.
		AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication());
		AlbumHelper.getHelper().getImagesBucketList(true);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Activity from, Class<T> c) {
		// getNextStartedActivity takes the latest intent `from` started off the queue, so each
		// call moves on to the next screen.
		T a = Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
		// Runs work posted during creation, such as binding the grid, before the caller looks at
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static PopupWindow popup() {
		// Fails the test unless the latest popup window is showing.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p;
	}

	@Test
	public void commentsAnOrderWithFourRatingsTextAndPhotosFromTheAlbum() throws Exception {
		// The album holds two pictures, a.png and b.png.
		album(picture("a.png"), picture("b.png"));

		// FrmOrder's comment button on O6003 (待评价), line 打蜡
		BimpImage.tempSelectBitmap.clear();
		BimpImage.detailid = "D7004";
		// ActCommentOrder is built without extras; it reads its line from the static
		// BimpImage.detailid set just above.
		final ActCommentOrder c = Robolectric.buildActivity(ActCommentOrder.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("打蜡", text(c, R.id.detailgoodsname));

		// the add cell, then 相册: pick both pictures
		GridView grid = (GridView) c.findViewById(R.id.noScrollgridview);
		// While tempSelectBitmap is empty, position 0 of the grid is the add cell; clicking it
		// opens the picture popup.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// The 相册 choice started ActAlbumList, which is built here from that intent.
		ActAlbumList album = open(c, ActAlbumList.class);
		GridView pictures = (GridView) album.findViewById(R.id.myGrid);
		// Ticking both pictures makes the counter read 2 out of the limit of 9.
		pictures.getChildAt(0).findViewById(R.id.toggle_button).performClick();
		pictures.getChildAt(1).findViewById(R.id.toggle_button).performClick();
		assertEquals("完成(2/9)", text(album, R.id.ok_button));

		// preview, delete the first one
		album.findViewById(R.id.preview).performClick();
		ActImageViewList preview = open(album, ActImageViewList.class);
		// Deleting from the preview asks through a popup; item_delete removes the picture being
		// shown, here the first.
		preview.findViewById(R.id.gallery_del).performClick();
		popup().getContentView().findViewById(R.id.item_delete).performClick();
		assertEquals("完成(1/9)", text(preview, R.id.finsh_button));
		// Finishing the preview and then confirming in the album closes both screens, leaving one
		// picture chosen.
		preview.findViewById(R.id.finsh_button).performClick();
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(preview.isFinishing() && album.isFinishing());

		// four ratings (the overall one follows the other three) and text
		((RatingBar) c.findViewById(R.id.ratingbarfwtd)).setRating(5);
		((RatingBar) c.findViewById(R.id.ratingbardmhj)).setRating(4);
		((RatingBar) c.findViewById(R.id.ratingbarsgzl)).setRating(3);
		// The overall value follows the other three bars: (5 + 4 + 3) / 3 = 4, shown as " 4".
		assertEquals(" 4", text(c, R.id.showxin));
		((TextView) c.findViewById(R.id.txtcomment)).setText("打蜡很均匀");
		c.findViewById(R.id.btnsubmitcomment).performClick();
		// The submit runs in the background; the screen finishes once the server has taken the
		// comment.
		OrderTestData.await(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});

		GoodsComment mine = null;
		// Fetches the comments of shop S2001 on goods G3003 and keeps the one with this text.
		for (GoodsComment gc : OrderTestData.svc.getCommentList200("S2001", "G3003", "1753-01-01 00:00:00")) {
			if ("打蜡很均匀".equals(gc.comm_content)) mine = gc;
		}
		assertNotNull(mine);
		// The values are in the order total_point, fwtd, dmhj, sgzl, matching the overall 4 and
		// the three bars 5, 4 and 3.
		assertEquals("4.0 5.0 4.0 3.0", mine.total_point + " " + mine.fwtd + " " + mine.dmhj + " " + mine.sgzl);
		// Only one picture remains after the deletion in the preview.
		assertEquals(1, mine.getCommPics().length);
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A return of 0 with bytes written shows the uploaded picture can be fetched back from
		// comm_pics.
		assertEquals(0, OrderTestData.svc.downloadFile(mine.comm_pics, photo, null));
		assertTrue(photo.size() > 0);
		// The local order line D7004 now carries the new comment's id.
		assertEquals(mine.comm_id, db.getOrderDetailByID("D7004").comment_id);
	}

	@Test
	public void theOverallRatingAloneIsGivenToAllFour() throws Exception {
		BimpImage.tempSelectBitmap.clear();
		BimpImage.detailid = "D7003"; // O6003, 精致洗车
		final ActCommentOrder c = Robolectric.buildActivity(ActCommentOrder.class).setup().get();
		((RatingBar) c.findViewById(R.id.ratingbarztpj)).setRating(2);
		// Only the overall bar was set, to 2; the check below expects 2.0 in all four scores.
		c.findViewById(R.id.btnsubmitcomment).performClick();
		OrderTestData.await(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});

		GoodsComment mine = null;
		for (GoodsComment gc : OrderTestData.svc.getCommentList200("S2001", "G3002", "1753-01-01 00:00:00")) {
			// Matches the comment by its staff name; if several match, the last one wins.
			if ("张三".equals(gc.staff_Name)) mine = gc;
		}
		assertEquals("2.0 2.0 2.0 2.0", mine.total_point + " " + mine.fwtd + " " + mine.dmhj + " " + mine.sgzl);
	}

	@Test
	public void atNinePicturesOneIsUntickedAndTheAlbumLetsGoOfItsReceiver() throws Exception {
		album(picture("a.png"));
		BimpImage.tempSelectBitmap.clear();
		// Eight placeholder items take eight of the nine slots before the album opens.
		for (int i = 0; i < 8; i++) BimpImage.tempSelectBitmap.add(new ImageItem()); // 8 photos taken
		// The controller is kept so the activity can be destroyed at the end.
		ActivityController<ActAlbumList> album = Robolectric.buildActivity(ActAlbumList.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		View tick = ((GridView) album.get().findViewById(R.id.myGrid)).getChildAt(0).findViewById(R.id.toggle_button);
		tick.performClick();
		// One tick reaches the limit: 8 + 1 = 9. Unticking brings it back to 8.
		assertEquals("完成(9/9)", text(album.get(), R.id.ok_button));
		tick.performClick();
		assertEquals("完成(8/9)", text(album.get(), R.id.ok_button));
		album.destroy();
		// After destroy, no receiver for "data.broadcast.action" remains registered with the
		// application.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("data.broadcast.action")));
	}

	@Test
	public void aRefusedCommentKeepsTheScreen() throws Exception {
		// Comments line D7003 on the server first, so the screen's own submit for the same line is
		// refused.
		OrderTestData.svc.postCommentOrder("O6003", "D7003", "G3002", "5", "5", "5", "5", "", ""); // commented elsewhere meanwhile
		BimpImage.tempSelectBitmap.clear();
		BimpImage.detailid = "D7003";
		ActCommentOrder c = Robolectric.buildActivity(ActCommentOrder.class).setup().get();
		c.findViewById(R.id.btnsubmitcomment).performClick();
		// The failure is reported as the submit_failed toast, and the screen stays open.
		Browse.waitToast(c.getString(R.string.submit_failed));
		assertFalse(c.isFinishing());
	}
}
