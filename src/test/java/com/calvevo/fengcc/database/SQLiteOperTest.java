/*
 * Checks the per-user database: where it is created and its schema version, a staff user round
 * trip, province and city coordinates, and orders listed by displayed state. The order helper
 * gives each order one detail line in state "03" shown as "待评价". Its time stamps run against the
 * consume dates, so the expected ordering tells the two keys apart.
 */
package com.calvevo.fengcc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.CityGPS;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLiteOperTest {
	private SQLiteOper db;

	@Before
	public void setUp() throws Exception {
		// The user id sets AppSetting.getPersonalFilePath, where fengcc.db is expected, so it must
		// come before getInstance.
		AppSetting.setUserID("13800000001");
		AppSetting.createFileDir();
		db = SQLiteOper.getInstance(FengCCApp.getApp());
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	@Test
	public void createsSchemaUnderUserFolderAndKeepsTheUser() throws Exception {
		assertTrue(new File(AppSetting.getPersonalFilePath(), "fengcc.db").exists());
		// rawQuery returns rows as maps of column name to string, so the version reads as "2".
		assertEquals("2", db.rawQuery("select version from dbversion", new String[0]).get(0).get("version"));

		StaffCarUser scu = new StaffCarUser();
		scu.staff_id = "u1";
		scu.login_account = "13800000001";
		scu.staff_name = "张三";
		scu.balance_wallet = 120.5;
		db.saveStaffCarUser(scu);
		StaffCarUser back = db.getStaffCarUser();
		assertEquals("13800000001", back.login_account);
		assertEquals("张三", back.staff_name);
		assertEquals(120.5, back.balance_wallet, 0.001);
	}

	@Test
	public void givesProvincesThenTheCitiesOfOne() {
		// An empty province lists the provinces, each row repeating its province in the city
		// field.
		List<CityGPS> provinces = db.getCityGPS("");
		assertTrue(provinces.size() > 30);
		assertEquals(provinces.get(0).province, provinces.get(0).city);

		List<CityGPS> cities = db.getCityGPS("河南省");
		CityGPS zz = null;
		for (CityGPS c : cities) {
			// jd is longitude and wd latitude, in decimal degrees; every city must fall inside
			// latitude 18–54 and longitude 73–136.
			assertTrue(c.wd > 18 && c.wd < 54 && c.jd > 73 && c.jd < 136);
			if (c.city.equals("河南省－郑州")) {
				zz = c;
			}
		}
		assertEquals(113 + 40 / 60.0, zz.jd, 0.001); // 113°40′
		for (CityGPS c : db.getCityGPS("湖北省")) {
			assertTrue(c.city, c.wd > 18 && c.wd < 54);
		}
	}

	@Test
	public void keepsTheCarModelOfOrderLinesAndSortsToCommentByConsumeDate() {
		// o1 is consumed in January with time_stamp 2, and o2 in March with time_stamp 1. The
		// expected order o2 then o1 therefore follows consume date, not time stamp.
		db.saveOrderList(Arrays.asList(order("o1", "2026-01-02 10:00:00", "SUV"), order("o2", "2026-03-02 10:00:00", "轿车")));

		assertEquals("SUV", db.getOrderByOrderID("o1").order_detail.get(0).car_model);
		// The second argument filters by the displayed state text, not the "03" code.
		List<Order> toComment = db.getOrderList("u1", "待评价");
		assertEquals("o2", toComment.get(0).order_id);
		assertEquals("o1", toComment.get(1).order_id);
	}

	@Test
	public void givesTheLinesOfTheNewestOrdersOfAStateWithMoreThan200() {
		List<Order> orders = new ArrayList<Order>();
		// 201 orders, n0 to n200, with rising consume times such as 10:03:20 for n200; n200 is
		// also the newest by time stamp.
		for (int i = 0; i <= 200; i++) {
			Order o = order("n" + i, String.format("2026-05-01 10:%02d:%02d", i / 60, i % 60), "SUV");
			o.time_stamp = 1746000000000L + i;
			orders.add(o);
		}
		db.saveOrderList(orders);

		// Even with more than 200 orders in one state, the newest must still carry its single
		// detail line.
		Order newest = db.getOrderList("u1", "待评价").get(0);
		assertEquals("n200", newest.order_id);
		assertEquals(1, newest.order_detail.size());
	}

	/**
	 * Builds an order of staff u1 at shop s1 awaiting comment, with one detail line whose id is
	 * the order id plus "d".
	 */
	private Order order(String id, String consumeDate, String carModel) {
		Order o = new Order();
		o.order_id = id;
		o.staff_id = "u1";
		o.shop_id = "s1";
		o.state = "03";
		o.state_d = "待评价";
		o.consume_date = com.calvevo.fengcc.common.DateUtil.toDate(consumeDate);
		o.time_stamp = id.equals("o1") ? 2 : 1;
		OrderDetail d = new OrderDetail();
		d.order_detail_id = id + "d";
		d.order_id = id;
		d.goods_id = "g1";
		d.car_model = carModel;
		o.order_detail.add(d);
		return o;
	}
}
