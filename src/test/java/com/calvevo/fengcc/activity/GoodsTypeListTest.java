package com.calvevo.fengcc.activity;

import static com.calvevo.fengcc.activity.Browse.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18 goods of a service type with their filters, J19 buying goods of several shops */
@RunWith(RobolectricTestRunner.class)
public class GoodsTypeListTest {

	@Before
	public void setUp() throws Exception {
		login();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	private static ActGoodsTypeList open(String typeId, String title) {
		return Browse.open(ActGoodsTypeList.class, new Intent().putExtra(ActGoodsTypeList.GOODS_TYPEID, typeId)
				.putExtra(ActGoodsTypeList.TITLE_NAME, title));
	}

	@Test
	public void goodsOfATypeByDistanceAndName() throws Exception {
		ActGoodsTypeList a = open("1", "洗车");
		assertEquals("洗车", text(a, R.id.lblTitle));
		ListView lv = (ListView) a.findViewById(R.id.lvSpec);
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车", "快速洗车", "洗车");
		assertEquals("[蜂车洗车(天府广场店), 蜂车洗车(天府广场店), 武侯钣喷中心, 高新汽车服务站]", rows(lv, R.id.tvShopName).toString());

		a.findViewById(R.id.btnDistince2km).performClick();
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车");
		a.findViewById(R.id.btnDistinceAllkm).performClick();
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车", "快速洗车", "洗车", "洗车");
		((EditText) a.findViewById(R.id.etQryGoodsName)).setText("快速");
		((ViewGroup) a.findViewById(R.id.llQuery)).getChildAt(1).performClick();
		waitRows(lv, R.id.tvTitle1, "快速洗车");

		a = open("2", "保养");
		waitRows((ListView) a.findViewById(R.id.lvSpec), R.id.tvTitle1, "小保养", "更换机油", "大保养");
	}

	@Test
	public void goodsOfTwoShopsMakeOneOrderPerShop() throws Exception {
		ActGoodsTypeList a = open("1", "洗车");
		ListView lv = (ListView) a.findViewById(R.id.lvSpec);
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车", "快速洗车", "洗车");
		tapRow(lv, 0);
		row(lv, 0).findViewById(R.id.btnAdd).performClick();
		tapRow(lv, 1);
		row(lv, 1).findViewById(R.id.btnAdd).performClick();
		row(lv, 0).findViewById(R.id.btnDec).performClick(); // 同店的精致洗车仍在购物车里
		tapRow(lv, 2);
		row(lv, 2).findViewById(R.id.btnAdd).performClick();
		row(lv, 2).findViewById(R.id.btnAdd).performClick();
		assertEquals("已选 3", text(a, R.id.tvSelNum));
		assertEquals("￥ 108.00", text(a, R.id.tvCost));

		((ViewGroup) a.findViewById(R.id.viewTotalBuyBox)).getChildAt(2).performClick();
		waitToast(a.getString(R.string.good_type_error));
		List<String> orders = new ArrayList<String>();
		for (Order o : db().getOrderList(db().getStaffCarUser().staff_id)) {
			orders.add(o.shop_id + " " + o.order_cost);
		}
		Collections.sort(orders);
		assertEquals("[S2001 58.0, S2004 50.0]", orders.toString());
	}
}
