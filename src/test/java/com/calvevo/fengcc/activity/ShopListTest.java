/*
 * Exercises the nearby-shops list, the shop map and route navigation. The list is filtered by a
 * distance range, a sort and a name search, and opens a shop's detail on tap. The map screen shows
 * one marker per shop and a details panel for a clicked marker. Zooming out far enough fetches
 * shops from a wider range, and the selected marker and the user-moved view survive later location
 * fixes. Navigation draws a route line, and starting navigation without the map app shows an
 * install prompt.
 */
package com.calvevo.fengcc.activity;

import static com.calvevo.fengcc.activity.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.biz.FengCCDataModel.Shop;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J12 shops near me, J13 the shop map, J21 navigating to a shop */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {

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
	public void shopsNearMeByDistanceSortAndName() throws Exception {
		ActShopList a = open(ActShopList.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lvShop);
		TextView tvDistince = (TextView) a.findViewById(R.id.tvDistince);
		// The distance filter starts at 10 km.
		assertEquals(a.getString(R.string.km10), tvDistince.getText().toString());
		// Within 10 km there are five shops, listed by distance by default.
		waitRows(lv, R.id.tvTitle1, "蜂车洗车(天府广场店)", "锦江汽车保养中心", "春熙路汽车美容", "武侯钣喷中心", "高新汽车服务站");
		// Distances under a kilometre show in metres, longer ones in km with one decimal, e.g.
		// 1406 m shows as 1.4km.
		assertEquals("[442m, 1.4km, 1.7km, 3.8km, 7.1km]", rows(lv, R.id.btnDistince).toString());
		assertEquals("[120, 200, 60, 80, 45]", rows(lv, R.id.btnOrderNum).toString());
		((CommListItem<Shop>) lv.getItemAtPosition(lv.getHeaderViewsCount() + 1)).data.shop_logo = ""; // 没有标志的商户
		assertNull(reusedPicture(lv, R.id.ivIcon, 1));

		// The all-distances choice brings in 龙泉驿洗车场, which lies beyond 10 km.
		a.findViewById(R.id.btnDistinceAllkm).performClick();
		assertEquals(a.getString(R.string.all), tvDistince.getText().toString());
		waitRows(lv, R.id.tvTitle1, "蜂车洗车(天府广场店)", "锦江汽车保养中心", "春熙路汽车美容", "武侯钣喷中心", "高新汽车服务站",
				"龙泉驿洗车场");
		// Sorting by best rating reorders the same six shops.
		a.findViewById(R.id.btnPointBestPoint).performClick();
		assertEquals(a.getString(R.string.best_point), ((TextView) a.findViewById(R.id.tvPoint)).getText().toString());
		waitRows(lv, R.id.tvTitle1, "春熙路汽车美容", "蜂车洗车(天府广场店)", "武侯钣喷中心", "高新汽车服务站", "龙泉驿洗车场",
				"锦江汽车保养中心");

		EditText et = (EditText) a.findViewById(R.id.etQryShopName);
		et.setText("洗车");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The name search keeps the current distance range, so both shops whose name holds 洗车
		// appear.
		waitRows(lv, R.id.tvTitle1, "蜂车洗车(天府广场店)", "龙泉驿洗车场");

		// Row 1 is 龙泉驿洗车场, whose id S2006 goes to the detail screen.
		tapRow(lv, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ActShopDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("S2006", detail.getStringExtra(ActShopDetail.SHOP_ID));
	}

	@Test
	public void shopMapShowsTheShopsAndAMarkersDetails() throws Exception {
		ActShopList list = open(ActShopList.class, null);
		waitRows((ListView) list.findViewById(R.id.lvShop), R.id.tvTitle1, "蜂车洗车(天府广场店)", "锦江汽车保养中心",
				"春熙路汽车美容", "武侯钣喷中心", "高新汽车服务站");
		list.findViewById(R.id.btnTop).performClick();
		// btnTop starts the map screen; its intent is replayed to open it.
		ActShopListMap a = open(ActShopListMap.class, shadowOf(list).getNextStartedActivity());
		final BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// One overlay has no shopid extra, which String.valueOf turns into "null".
		assertEquals("[S2001, S2002, S2003, S2004, S2005, null]", shopIds(map).toString());
		Marker s2003 = null;
		for (Overlay o : map.getOverlays()) {
			if ("S2003".equals(((Marker) o).getExtraInfo().getString("shopid"))) {
				s2003 = (Marker) o;
			}
		}

		// performMarkerClick returns true when the click was handled, which opens the info panel.
		assertTrue(map.performMarkerClick(s2003));
		assertEquals(View.VISIBLE, a.findViewById(R.id.marker_info).getVisibility());
		assertEquals("锦江汽车保养中心", ((TextView) a.findViewById(R.id.info_name)).getText().toString());
		// The panel shows the exact distance in metres; the same shop shows 1.4km in the list.
		assertEquals("距离1406m|成都市锦江区东大街下东大街段99号", ((TextView) a.findViewById(R.id.info_distance)).getText().toString());

		a.findViewById(R.id.startNavi).performClick();
		// The field is private, so it is read by reflection.
		Field end = ActShopListMap.class.getDeclaredField("endlatLng"); // 交给导航的终点：点中的商户
		end.setAccessible(true);
		assertEquals(30.6500, ((LatLng) end.get(a)).latitude, 1e-6);
		assertEquals(104.0560, ((LatLng) end.get(a)).longitude, 1e-6);
		// Without the map app installed, starting navigation ends in this install prompt.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(d).getMessage().toString());
		assertEquals(a.getString(android.R.string.ok), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.dismiss();

		// 两指缩小到 9 级以下时从服务器取更大范围的商户
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(7f));
		// The wider fetch is asynchronous, so the map is polled until S2006's marker appears.
		Wait.within(Wait.LIMIT, new Callable<Boolean>() {
			public Boolean call() {
				return shopIds(map).contains("S2006");
			}
		});
		assertEquals("[S2001, S2002, S2003, S2004, S2005, S2006, null]", shopIds(map).toString());
	}

	@Test
	public void navigationPlansTheRouteAndShowsTheDistance() throws Exception {
		ActShopList list = open(ActShopList.class, null);
		ListView lv = (ListView) list.findViewById(R.id.lvShop);
		waitRows(lv, R.id.tvTitle1, "蜂车洗车(天府广场店)", "锦江汽车保养中心", "春熙路汽车美容", "武侯钣喷中心", "高新汽车服务站");
		// Row 3 is 武侯钣喷中心; its distance button opens navigation to that shop.
		row(lv, 3).findViewById(R.id.btnDistince).performClick();
		ActMapNavi a = open(ActMapNavi.class, shadowOf(list).getNextStartedActivity());

		assertEquals("武侯钣喷中心", ((TextView) a.findViewById(R.id.info_name)).getText().toString());
		// 3753 m here matches the 3.8km the list shows for the same shop.
		assertEquals("距离3753m|成都市武侯区武侯祠大街168号", ((TextView) a.findViewById(R.id.info_distance)).getText().toString());
		boolean route = false;
		for (Overlay o : ((MapView) a.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			// A route was planned if any overlay is a Polyline.
			route |= o instanceof Polyline;
		}
		assertTrue(route);

		a.findViewById(R.id.startNavi).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(d).getMessage().toString());
	}

	@Test
	public void nextLocationFixKeepsTheSelectedMarker() throws Exception {
		shops();
		BaiduMap map = ((MapView) open(ActShopListMap.class, null).findViewById(R.id.bmapView)).getMap();
		// Overlay 1 is a shop marker clicked by reference, so the later check is by identity.
		Marker m = (Marker) map.getOverlays().get(1);
		assertTrue(map.performMarkerClick(m));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // 每 5 秒一次定位
		// The same Marker object must still be on the map after the fix, not a redrawn copy.
		assertTrue(map.getOverlays().contains(m));
	}

	@Test
	public void mapStaysWhereTheUserMovedIt() throws Exception {
		shops();
		BaiduMap map = ((MapView) open(ActShopListMap.class, null).findViewById(R.id.bmapView)).getMap();
		LatLng there = new LatLng(30.70, 104.10);
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(there));
		// Lets posted work run, including any location update, before checking the map centre.
		idle();
		assertEquals(there, map.getMapStatus().target);
	}

	/**
	 * Collects every overlay's shopid and sorts the list so the check does not depend on the order
	 * markers were added. "null" sorts after the S ids because lowercase letters come after
	 * uppercase ones.
	 */
	private static List<String> shopIds(BaiduMap map) {
		List<String> re = new ArrayList<String>();
		for (Overlay o : map.getOverlays()) {
			re.add(String.valueOf(((Marker) o).getExtraInfo().getString("shopid")));
		}
		java.util.Collections.sort(re);
		return re;
	}
}
