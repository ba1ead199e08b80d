/*
 * Checks LocationHelper's fix, city and distance helpers, first from the location delivered once
 * requests start and then from a city picked by hand. Requests are started and the main looper is
 * idled so the fix arrives before it is read. manualSelLocation is static and takes the place of
 * the fix when set, so tearDown clears it and stops requests for later tests.
 */
package com.calvevo.fengcc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.CityGPS;
import com.calvevo.fengcc.database.SQLiteOper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

	@After
	public void tearDown() {
		LocationHelper.manualSelLocation = null;
		LocationHelper.endRequestLocation();
		Wait.endOfTest();
	}

	@Test
	public void givesTheSettingsFixItsCityAndDistances() {
		// Ending first makes the start below a fresh request even if an earlier test left one
		// running.
		LocationHelper.endRequestLocation();
		LocationHelper.startRequestLocation();
		// Runs the queued location callbacks on the main thread so getLastKnownLocation has the
		// fix.
		shadowOf(Looper.getMainLooper()).idle();

		Location l = LocationHelper.getLastKnownLocation();
		assertEquals(104.065735, l.getLongitude(), 1e-9);
		assertEquals(30.659462, l.getLatitude(), 1e-9);
		assertEquals("成都", LocationHelper.getCurrBaiduAddrCity("未知"));

		// GetDistance takes longitude before latitude, while LatLng takes latitude first. These
		// points, about 0.103° apart in longitude, give about 9899 m, and DistanceUtil agrees to
		// 1e-6.
		double m = LocationHelper.GetDistance(104.012971, 30.619789, 104.115700, 30.629440);
		assertEquals(9899, m, 10);
		assertEquals(DistanceUtil.getDistance(new LatLng(30.619789, 104.012971), new LatLng(30.629440, 104.115700)), m, 1e-6);

		// getDistinceKm measures from the last known location (the Chengdu fix) to the given
		// point, in kilometres.
		double km = DistanceUtil.getDistance(new LatLng(30.659462, 104.065735), new LatLng(30.629440, 104.115700)) / 1000;
		assertEquals(km, LocationHelper.getDistinceKm(104.115700, 30.629440), 1e-9);
		// The text form has one decimal and "km"; a point equal to the fix reads "0m".
		assertEquals(String.format("%.1fkm", km), LocationHelper.getDistinceStr(104.115700, 30.629440));
		assertEquals("0m", LocationHelper.getDistinceStr(104.065735, 30.659462));
	}

	@Test
	public void aCityPickedByHandGivesThatCitysPointAndName() throws Exception {
		AppSetting.setUserID("13800000001");
		AppSetting.createFileDir();
		// zz is left null if no row ends with 郑州, since city rows carry a province prefix such as
		// "河南省－郑州".
		CityGPS zz = null;
		for (CityGPS c : SQLiteOper.getInstance(FengCCApp.getApp()).getCityGPS("河南省")) {
			if (c.city.endsWith("郑州")) {
				zz = c;
			}
		}
		Location picked = new Location("gps");
		picked.setLongitude(zz.jd);
		picked.setLatitude(zz.wd);
		// Every helper below reads this static field until tearDown clears it.
		LocationHelper.manualSelLocation = picked;

		assertSame(picked, LocationHelper.getLastKnownLocation());
		assertEquals("郑州", LocationHelper.getCurrBaiduAddrCity("未知"));
		assertEquals(LocationHelper.GetDistance(zz.jd, zz.wd, 104.065735, 30.659462) / 1000,
				LocationHelper.getDistinceKm(104.065735, 30.659462), 1e-9);
		// Over 500 km from Chengdu shows the distance now starts at the picked point, not at the
		// fix.
		assertTrue(LocationHelper.getDistinceKm(104.065735, 30.659462) > 500);
	}
}
