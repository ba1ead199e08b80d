/*
 * Covers the specials list and buying from it. The list is filtered by distance, sort, date and
 * name, and a sold-out special refuses to open its buy box. Only one special can be bought at a
 * time, and the order placed records the special's id and the default car model.
 */
package com.calvevo.fengcc.activity;

import static com.calvevo.fengcc.activity.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsSpec;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10 the specials with their filters, J11 buying a special */
@RunWith(RobolectricTestRunner.class)
public class SpecListTest {

	@Before
	public void setUp() throws Exception {
		login();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void specialsByDistanceSortDateAndName() throws Exception {
		ActSpecList a = open(ActSpecList.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lvSpec);
		assertEquals(a.getString(R.string.all), text(a, R.id.tvSpecDate));
		waitRows(lv, R.id.tvTitle1, "普通洗车", "小保养", "内饰清洗");
		((CommListItem<GoodsSpec>) lv.getItemAtPosition(lv.getHeaderViewsCount() + 1)).data.goods.pic = ""; // 没有图片的商品
		assertNull(reusedPicture(lv, R.id.ivIcon, 1));
		// "(余:0)" means none left, which is why tapping this row is refused below.
		assertTrue(text(row(lv, 1), R.id.tvTitle3).startsWith("(余:0) 限"));
		tapRow(lv, 1);
		waitToast(a.getString(R.string.sales_over));
		// A sold-out special shows the sales_over toast and its buy box stays hidden.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.vBuyBox).getVisibility());

		// All distances adds a fourth special, 洗车.
		a.findViewById(R.id.btnDistinceAllkm).performClick();
		waitRows(lv, R.id.tvTitle1, "普通洗车", "小保养", "内饰清洗", "洗车");
		a.findViewById(R.id.btnPointBestPoint).performClick();
		waitRows(lv, R.id.tvTitle1, "普通洗车", "内饰清洗", "小保养", "洗车");

		a.findViewById(R.id.btnSpecDate1).performClick();
		// The date label shows the chosen date button's text without its first two characters.
		assertEquals(text(a, R.id.btnSpecDate1).substring(2), text(a, R.id.tvSpecDate));
		waitRows(lv, R.id.tvTitle1, "普通洗车", "洗车");
		a.findViewById(R.id.btnSpecDateAll).performClick();
		waitRows(lv, R.id.tvTitle1, "普通洗车", "内饰清洗", "小保养", "洗车");
		EditText et = (EditText) a.findViewById(R.id.etQryGoodsName);
		et.setText("保养");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(lv, R.id.tvTitle1, "小保养");
	}

	@Test
	public void buysOneSpecialAtATime() throws Exception {
		ActSpecList a = open(ActSpecList.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lvSpec);
		waitRows(lv, R.id.tvTitle1, "普通洗车", "小保养", "内饰清洗");
		// Opens the buy boxes of rows 0 and 2; only the first add below is accepted.
		tapRow(lv, 0);
		tapRow(lv, 2);
		row(lv, 0).findViewById(R.id.btnAdd).performClick();
		row(lv, 2).findViewById(R.id.btnAdd).performClick();
		waitToast(a.getString(R.string.only_can_buy_one_by_one));
		// The second special's add is refused, so its count stays 0 and the selection stays at 1.
		assertEquals("0", text(row(lv, 2), R.id.tvBuyNum));
		assertEquals("已选 1", text(a, R.id.tvSelNum));
		assertEquals("￥ 15.00", text(a, R.id.tvCost)); // 默认车型 SUV

		// The reply to the order comes back without atten, and the order must still go through;
		// the server is stopped at the end.
		HttpServer p = GoodsTypeListTest.attenDropped(); // 回复中没有 atten
		Order o = submitAndPay(a);
		assertEquals("S2001", o.shop_id);
		assertEquals(15.0, o.order_cost, 0.001);
		// A special's order detail carries its spec id.
		assertEquals("P4001", o.order_detail.get(0).spec_goods_id);
		assertEquals("SUV", o.order_detail.get(0).car_model);
		p.stop(0);
	}
}
