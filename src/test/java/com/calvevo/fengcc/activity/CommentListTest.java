/*
 * Checks ActCommentList under Robolectric with the Browse helpers, which are imported statically.
 * open() passes a shop id and a goods id as extras, with the one not wanted given as the string
 * "null". waitRows waits until the rows loaded in the background match. One test reads the list,
 * the counts and the satisfaction percentage for a shop and then for a goods. The other follows a
 * comment's picture from download into ActImageViewList, then binds a reused row through
 * CommentAdapter directly.
 */
package com.calvevo.fengcc.activity;

import static com.calvevo.fengcc.activity.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.CommentAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsComment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20 the comments of a shop or a goods, and a comment's pictures */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

	@Before
	public void setUp() throws Exception {
		// Browse.login resets the server, logs in the seeded account and takes a location fix
		// before each test.
		login();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	private static ActCommentList open(String shopId, String goodsId) {
		return Browse.open(ActCommentList.class,
				new Intent().putExtra(ActCommentList.SHOP_ID, shopId).putExtra(ActCommentList.GOODS_ID, goodsId));
	}

	@Test
	public void showsTotalsSatisfactionAndTheCommentedGoods() throws Exception {
		ActCommentList a = open("S2003", "null");
		ListView lv = (ListView) a.findViewById(R.id.listComment);
		// Shop S2003's two comments come in this order, with matching names and texts checked
		// next.
		waitRows(lv, R.id.commGoodsName, "更换机油", "小保养");
		assertEquals("[孙八, 钱七]", rows(lv, R.id.staffName).toString());
		assertEquals("[价格偏高, 保养专业]", rows(lv, R.id.commcontent).toString());
		// Two comments and one counted as good give 1 / 2 = 50%.
		assertEquals("共2个消费评价", text(a, R.id.commnum));
		assertEquals("1人", text(a, R.id.goodcommnum));
		assertEquals("50%", text(a, R.id.khmyd));

		// Same screen by goods only: G3001's comments give 100%.
		a = open("null", "G3001");
		waitRows((ListView) a.findViewById(R.id.listComment), R.id.commcontent, "洗得很干净，速度快");
		assertEquals("100%", text(a, R.id.khmyd));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aCommentsPictureOpensInTheImageViewer() throws Exception {
		ActCommentList a = open("S2002", "null");
		ListView lv = (ListView) a.findViewById(R.id.listComment);
		waitRows(lv, R.id.commcontent, "内饰焕然一新");
		// The item just after the header views is the first comment; its GoodsComment collects the
		// downloaded pictures.
		final GoodsComment c = ((CommListItem<GoodsComment>) lv.getItemAtPosition(lv.getHeaderViewsCount())).data;
		// The picture download is in the background; it is done once BitmapList has an entry.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !c.BitmapList.isEmpty(); // 图片已下载（或已在内存中）
			}
		});
		// The screen is opened again with the same intent, so this time the picture is bound while
		// the row is built.
		a = Browse.open(ActCommentList.class, a.getIntent()); // 下载完后以同一 intent 再次打开（如屏幕重建），图片已在本地
		lv = (ListView) a.findViewById(R.id.listComment);
		ImageView image = (ImageView) row(lv, 0).findViewById(R.id.commimage0);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The first picture slot is visible and has its picture.
		assertTrue(image.getDrawable() != null);
		image.performClick();
		// Clicking the picture leaves BitmapList at one entry.
		assertEquals(1, ((CommListItem<GoodsComment>) lv.getItemAtPosition(lv.getHeaderViewsCount())).data.BitmapList.size());

		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ActImageViewList.class.getName(), viewer.getComponent().getClassName());
		// The viewer is started with IsComm 1; it shows one page and hides its delete button.
		assertEquals(1, viewer.getIntExtra("IsComm", 0));
		ActImageViewList v = Browse.open(ActImageViewList.class, viewer);
		assertEquals(1, ((ViewPager) v.findViewById(R.id.gallery01)).getAdapter().getCount());
		assertEquals(View.GONE, v.findViewById(R.id.gallery_del).getVisibility());

		// 这一行复用给没有图片的评论，不再显示上一条的图片；十张图片的评论显示九张
		View line = row((ListView) a.findViewById(R.id.listComment), 0);
		GoodsComment ten = new GoodsComment();
		// A comment whose comm_pics is ten copies of the first picture's path, joined by commas.
		ten.comm_pics = String.join(",", Collections.nCopies(10, c.getCommPics()[0]));
		CommentAdapter ad = new CommentAdapter(a, CommListItem.from(Arrays.asList(new GoodsComment(), ten)));
		// Binding an empty comment into the reused view hides the first picture slot, so no
		// picture is left over from before.
		assertEquals(View.GONE, ad.getView(0, line, null).findViewById(R.id.commimage0).getVisibility());
		// With ten pictures the ninth slot, commimage8, is filled.
		assertTrue(((ImageView) ad.getView(1, line, null).findViewById(R.id.commimage8)).getDrawable() != null);
	}
}
