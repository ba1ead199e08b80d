/*
 * Checks the city picker against the seeded city table. The list starts on provinces plus an
 * automatic-location row, drills into a province's cities, and comes back up with the back key.
 * Picking a city finishes the screen with RESULT_OK and the chosen CityGPS under the "Result"
 * extra.
 */
package com.calvevo.fengcc.activity;

import static com.calvevo.fengcc.activity.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.biz.FengCCDataModel.CityGPS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J9 picking a city: a province then one of its cities, or 自动定位 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

	@Before
	public void setUp() throws Exception {
		login();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	/**
	 * Finds the row whose CityGPS.city matches exactly and taps it. The unchecked cast holds
	 * because every row of lvCity is a CommListItem wrapping a CityGPS.
	 */
	@SuppressWarnings("unchecked")
	private static void tap(ListView lv, String city) {
		for (int i = 0; i < lv.getCount(); i++) {
			if (((CommListItem<CityGPS>) lv.getItemAtPosition(i)).data.city.equals(city)) {
				tapRow(lv, i);
				return;
			}
		}
		// Fails the test with the name when no row matches, rather than silently tapping nothing.
		throw new AssertionError(city + " not listed");
	}

	@Test
	public void aProvinceThenACityIsReturned() throws Exception {
		ActSelectCity a = open(ActSelectCity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lvCity);
		assertEquals(a.getString(R.string.select_city), text(a, R.id.lblTitle));
		// Only the first three rows are pinned: the automatic row, then the provinces in the order
		// the adapter lists them.
		assertEquals("[自动定位, 安徽省, 澳门]", rows(lv, R.id.tvTitle1).subList(0, 3).toString());
		tap(lv, "河南省");
		// Inside a province, row 0 is the way back up and city rows are named "province－city".
		assertEquals("[返回上级, 河南省－郑州]", rows(lv, R.id.tvTitle1).subList(0, 2).toString());
		// The back key returns to the province list instead of closing the screen, so 河南省 can be
		// tapped again.
		a.onBackPressed();
		tap(lv, "河南省");
		tap(lv, "河南省－郑州");

		ShadowActivity sa = shadowOf(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		CityGPS zz = (CityGPS) sa.getResultIntent().getSerializableExtra("Result");
		// Coordinates are stored in decimal degrees: 113°40′ is 113 + 40/60 ≈ 113.6667, checked to
		// within 0.001.
		assertEquals(113 + 40 / 60.0, zz.jd, 0.001); // 113°40′
		assertEquals(34 + 46 / 60.0, zz.wd, 0.001);

		a = open(ActSelectCity.class, null);
		// The automatic row also returns a CityGPS, whose city is the row's own label.
		tap((ListView) a.findViewById(R.id.lvCity), "自动定位");
		assertEquals("自动定位", ((CityGPS) shadowOf(a).getResultIntent().getSerializableExtra("Result")).city);
	}
}
