/*
 * Exercises ActGoodsTypeList with the Browse helpers. open() passes a goods type id and a title,
 * and waitRows waits for the goods rows. tapRow and each row's add and minus buttons fill a cart,
 * whose submit button is child 2 of viewTotalBuyBox. The tests cover the distance and name
 * filters, a cart across two shops split into one order per shop, a recreated screen, submitting
 * one shop at a time through submitAndPay, and a refused submit. attenDropped() starts a local
 * HTTP proxy in front of the server address AppSetting holds, strips "atten" from each JSON reply
 * and points AppSetting at itself; the caller stops it.
 */
package com.calvevo.fengcc.activity;

import static com.calvevo.fengcc.activity.Browse.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J18 goods of a service type with their filters, J19 buying goods of several shops */
@RunWith(RobolectricTestRunner.class)
public class GoodsTypeListTest {

	@Before
	public void setUp() throws Exception {
		// Browse.login resets the server, logs in and takes the location fix that the distances
		// are measured from.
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
		// The first two goods belong to the same shop.
		assertEquals("[蜂车洗车(天府广场店), 蜂车洗车(天府广场店), 武侯钣喷中心, 高新汽车服务站]", rows(lv, R.id.tvShopName).toString());

		a.findViewById(R.id.btnDistince2km).performClick();
		// Within 2 km only the first shop's two goods remain.
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车");
		a.findViewById(R.id.btnDistinceAllkm).performClick();
		// All distances bring a fifth row, a second 洗车, beyond the four the screen opened with.
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车", "快速洗车", "洗车", "洗车");
		((EditText) a.findViewById(R.id.etQryGoodsName)).setText("快速");
		((ViewGroup) a.findViewById(R.id.llQuery)).getChildAt(1).performClick();
		// The name query runs through the second child of llQuery and leaves only 快速洗车.
		waitRows(lv, R.id.tvTitle1, "快速洗车");

		a = open("2", "保养");
		// Type 2 lists its own goods.
		waitRows((ListView) a.findViewById(R.id.lvSpec), R.id.tvTitle1, "小保养", "更换机油", "大保养");
	}

	@Test
	public void goodsOfTwoShopsMakeOneOrderPerShop() throws Exception {
		ActGoodsTypeList a = open("1", "洗车");
		ListView lv = (ListView) a.findViewById(R.id.lvSpec);
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车", "快速洗车", "洗车");
		tapRow(lv, 0);
		// Each row is tapped before its add button is clicked.
		row(lv, 0).findViewById(R.id.btnAdd).performClick();
		tapRow(lv, 1);
		row(lv, 1).findViewById(R.id.btnAdd).performClick();
		row(lv, 0).findViewById(R.id.btnDec).performClick(); // 同店的精致洗车仍在购物车里
		tapRow(lv, 2);
		row(lv, 2).findViewById(R.id.btnAdd).performClick();
		row(lv, 2).findViewById(R.id.btnAdd).performClick();
		// One 精致洗车 and two 快速洗车 make 3; 58 + 2 x 25 = 108, matching the per-shop orders checked
		// below.
		assertEquals("已选 3", text(a, R.id.tvSelNum));
		assertEquals("￥ 108.00", text(a, R.id.tvCost));

		((ViewGroup) a.findViewById(R.id.viewTotalBuyBox)).getChildAt(2).performClick();
		// The cart holds goods of two shops, so the screen shows good_type_error while still
		// making one order per shop.
		waitToast(a.getString(R.string.good_type_error));
		List<String> orders = new ArrayList<String>();
		for (Order o : db().getOrderList(db().getStaffCarUser().staff_id)) {
			orders.add(o.shop_id + " " + o.order_cost);
		}
		// Sorted so the check does not depend on the order the database returns.
		Collections.sort(orders);
		// S2001 gets 精致洗车 at 58; S2004 gets two 快速洗车 at 25 each.
		assertEquals("[S2001 58.0, S2004 50.0]", orders.toString());
		assertEquals(View.GONE, a.findViewById(R.id.viewTotalBuyBox).getVisibility()); // 购物车已清空
	}

	@Test
	public void screenMadeAgainKeepsItsType() throws Exception {
		ActivityController<ActGoodsTypeList> c = Robolectric.buildActivity(ActGoodsTypeList.class, new Intent()
				.putExtra(ActGoodsTypeList.GOODS_TYPEID, "3").putExtra(ActGoodsTypeList.TITLE_NAME, "美容")).setup();
		// recreate() rebuilds the screen from the same intent, so the title and type 3's goods
		// must come back.
		c.recreate();
		assertEquals("美容", text(c.get(), R.id.lblTitle));
		waitRows((ListView) c.get().findViewById(R.id.lvSpec), R.id.tvTitle1, "打蜡", "内饰清洗", "镀晶");
	}

	@Test
	public void eachOrderOffersToPayAndEmptiesTheCart() throws Exception {
		ActGoodsTypeList a = open("1", "洗车");
		ListView lv = (ListView) a.findViewById(R.id.lvSpec);
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车", "快速洗车", "洗车");
		// The proxy is set up before the submits, so their replies reach the screen without
		// "atten".
		HttpServer p = attenDropped();
		tapRow(lv, 0);
		row(lv, 0).findViewById(R.id.btnAdd).performClick();
		// Row 0's order goes to S2001. After that submit the cart is empty, and row 2's order goes
		// to S2004.
		assertEquals("S2001", submitAndPay(a).shop_id);
		tapRow(lv, 2);
		row(lv, 2).findViewById(R.id.btnAdd).performClick();
		assertEquals("S2004", submitAndPay(a).shop_id);
		// Stops the proxy at once, with no delay.
		p.stop(0);
	}

	@Test
	public void refusedOrderIsTold() throws Exception {
		ActGoodsTypeList a = open("1", "洗车");
		ListView lv = (ListView) a.findViewById(R.id.lvSpec);
		waitRows(lv, R.id.tvTitle1, "普通洗车", "精致洗车", "快速洗车", "洗车");
		tapRow(lv, 0);
		row(lv, 0).findViewById(R.id.btnAdd).performClick();
		StandInServer.server().reset(); // 会话已失效
		((ViewGroup) a.findViewById(R.id.viewTotalBuyBox)).getChildAt(2).performClick();
		// The refused submit is reported as the submit_failed toast.
		waitToast(a.getString(R.string.submit_failed));
	}

	/** Points ServerAddr at a server that passes each call on to the stand-in and drops "atten" from the replies */
	public static HttpServer attenDropped() throws Exception {
		// Read before the address is replaced, so the proxy forwards to the server in use until
		// now.
		final String to = AppSetting.getServerAddr();
		// Port 0 takes a free port; the one chosen is read back when AppSetting is repointed.
		HttpServer p = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		p.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The same path and query are sent on to the target server.
				HttpURLConnection c = (HttpURLConnection) new URL(to + ex.getRequestURI()).openConnection();
				c.setDoOutput(true);
				// Only the token and Content-Type headers are copied across.
				for (String h : new String[] { "token", "Content-Type" }) {
					c.setRequestProperty(h, ex.getRequestHeaders().getFirst(h));
				}
				// The request body is copied whole; with output enabled, HttpURLConnection sends
				// the call as a POST.
				c.getOutputStream().write(ex.getRequestBody().readAllBytes());
				try {
					// The reply is read as UTF-8 JSON; a reply that is not JSON becomes an
					// IOException, and the exchange fails.
					JSONObject jo = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
					jo.remove("atten");
					byte[] b = jo.toString().getBytes("UTF-8");
					// Always answers 200, with the length of the rewritten body, since removing
					// "atten" changes its size.
					ex.sendResponseHeaders(200, b.length);
					ex.getResponseBody().write(b);
				} catch (JSONException e) {
					throw new IOException(e);
				}
				ex.close();
			}
		});
		p.start();
		// From here on the app's calls go to the proxy, until something sets ServerAddr again.
		AppSetting.setServerAddr("http://127.0.0.1:" + p.getAddress().getPort());
		return p;
	}
}
