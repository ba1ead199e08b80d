/*
 * Drives the shop detail screen for a seeded shop. It checks the shop header and pictures, goods
 * filtered by type buttons and by a name search, and a buy box with car models and counts feeding
 * a running total. It also covers submitting and paying an order, and a popup menu that collects
 * or uncollects the shop and dials its phone. Collecting is checked both in the local database and
 * in the follow list the server returns.
 */
package com.calvevo.fengcc.activity;

import static com.calvevo.fengcc.activity.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.biz.FengCCDataModel.CarUserAtten;
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14 a shop's goods by type and search, J15 buying in one shop, J16 collecting, J17 calling the shop */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

	@Before
	public void setUp() throws Exception {
		login();
		shops();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	/**
	 * Opens the screen with the shop id under ActShopDetail.SHOP_ID, which is how the screen
	 * learns which shop to load.
	 */
	private static ActShopDetail open(String shopId) {
		return Browse.open(ActShopDetail.class, new Intent().putExtra(ActShopDetail.SHOP_ID, shopId));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheShopAndItsGoodsByTypeAndByName() throws Exception {
		ActShopDetail a = open("S2001");
		assertEquals("蜂车洗车(天府广场店)", text(a, R.id.tvShopName));
		assertEquals("成都市青羊区人民南路一段86号", text(a, R.id.tvShopAddr));
		// The picture pager inside imgPic holds one page per shop picture, two for S2001.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.imgPic).findViewById(R.id.viewPager)).getAdapter().getCount());
		ListView lv = (ListView) a.findViewById(R.id.lvGoods);
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车");
		((CommListItem<Goods>) lv.getItemAtPosition(lv.getHeaderViewsCount() + 1)).data.pic = ""; // 没有图片的商品
		// With that row's pic emptied, the row must come back with no picture.
		assertNull(reusedPicture(lv, R.id.ivIcon, 1));
		assertEquals("洗车", text(a, R.id.btnGoodsType0));
		assertEquals("美容", text(a, R.id.btnGoodsType1));
		// S2001's goods have two types, so a third type button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.btnGoodsType2).getVisibility());

		a.findViewById(R.id.btnGoodsType1).performClick();
		waitRows(lv, R.id.tvTitle1, "打蜡");

		EditText et = (EditText) a.findViewById(R.id.etQryGoodsName);
		et.setText("精致");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search relabels the first type button, so the list is no longer filtered by type.
		assertEquals(a.getString(R.string.search), text(a, R.id.btnGoodsType0));
		waitRows(lv, R.id.tvTitle1, "精致洗车");

		// Row 0 is 精致洗车 after the search; tapping its icon opens the goods page for G3002.
		row(lv, 0).findViewById(R.id.ivIcon).performClick();
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(ActViewgoods.class.getName(), goods.getComponent().getClassName());
		assertEquals("G3002", goods.getStringExtra(ActViewgoods.Goods_ID));
	}

	@Test
	public void buysGoodsWithACarModelAndOffersToPay() throws Exception {
		ActShopDetail a = open("S2001");
		ListView lv = (ListView) a.findViewById(R.id.lvGoods);
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车");
		// Tapping a row opens that row's buy box.
		tapRow(lv, 0);
		View r = row(lv, 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.vBuyBox).getVisibility());
		assertEquals("MPV", text(r, R.id.btnCX0)); // 车型按名称排序
		// The third model by name is 轿车, priced 25.00 for this goods.
		r.findViewById(R.id.btnCX2).performClick();
		assertEquals("￥ 25.00", text(row(lv, 0), R.id.tvTitle2));
		row(lv, 0).findViewById(R.id.btnAdd).performClick();
		row(lv, 0).findViewById(R.id.btnAdd).performClick();
		// Two taps on the add button give a count of 2.
		assertEquals("2", text(row(lv, 0), R.id.tvBuyNum));
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewTotalBuyBox).getVisibility());
		assertEquals("已选 2", text(a, R.id.tvSelNum));
		// The total box sums count × unit price: 2 × 25.00 = 50.00.
		assertEquals("￥ 50.00", text(a, R.id.tvCost));

		Order o = submitAndPay(a);
		assertEquals("S2001", o.shop_id);
		assertEquals(50.0, o.order_cost, 0.001);
		assertEquals("轿车", o.order_detail.get(0).car_model);
		assertEquals(2, o.order_detail.get(0).num, 0);
		// After the order goes through, the selection is cleared and the total box hidden.
		assertEquals(View.GONE, a.findViewById(R.id.viewTotalBuyBox).getVisibility());
	}

	@Test
	public void collectsUncollectsAndCallsTheShop() throws Exception {
		ActShopDetail a = open("S2002");
		// btnTop opens the popup menu holding collect and call.
		a.findViewById(R.id.btnTop).performClick();
		View menu = latestPopup().getContentView();
		assertEquals(a.getString(R.string.collect), text(menu, R.id.collet));
		menu.findViewById(R.id.miCollect).performClick();
		waitToast("收藏成功");
		// Collecting shows up both in the local attention table and on the server.
		assertTrue(db().hasStaffCaruserAtten("S2002"));
		assertTrue(followed("S2002"));

		a.findViewById(R.id.btnTop).performClick();
		menu = latestPopup().getContentView();
		assertEquals(a.getString(R.string.nocollect), text(menu, R.id.collet));
		// Remembers the current dialog so waitDialog can wait for a newer one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		menu.findViewById(R.id.miCollect).performClick();
		// Uncollecting asks for confirmation first; the positive button goes ahead.
		waitDialog(before).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The delete finishes off the main thread, so the test polls the local table up to
		// Wait.LIMIT.
		Wait.within(Wait.LIMIT, new Callable<Boolean>() {
			public Boolean call() {
				return !db().hasStaffCaruserAtten("S2002");
			}
		});
		assertFalse(db().hasStaffCaruserAtten("S2002"));
		assertFalse(followed("S2002"));

		a.findViewById(R.id.btnTop).performClick();
		// The call item starts ACTION_CALL with the shop's phone number as a tel: URI.
		latestPopup().getContentView().findViewById(R.id.miCall).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-86000002", call.getDataString());
	}

	/**
	 * Idles first so a popup that was posted gets shown, then fails unless it is showing.
	 */
	private static PopupWindow latestPopup() {
		idle();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p;
	}

	/**
	 * Asks the server, not the local table, whether the shop is in the account's follow list.
	 */
	private static boolean followed(String shopId) throws Exception {
		for (CarUserAtten atten : FengCCService.getInstance().getAttenList()) {
			if (shopId.equals(atten.atten_value)) {
				return true;
			}
		}
		return false;
	}
}
