/*
 * Drives the home tab of ActMain through the ads, the ad poll thread and the city button. Server
 * ads are stored and paged, and the poll thread must end when the activity closes. The city button
 * follows the located city, or one picked in ActSelectCity. Tabs.start supplies the running
 * activity, and pick hands the city screen's result back through the shadow activity. tearDown
 * clears the static manualSelLocation so later tests locate again.
 */
package com.calvevo.fengcc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.activity.ActMain;
import com.calvevo.fengcc.activity.ActOpenUrl;
import com.calvevo.fengcc.activity.ActSelectCity;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.biz.FengCCDataModel.CityGPS;
import com.calvevo.fengcc.common.LocationHelper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The home tab: the ads, the current city, a city picked by hand */
@RunWith(RobolectricTestRunner.class)
public class FrmHomeTest {
	private ActMain a;
	/**
	 * The city button; its text is the city the tab shows.
	 */
	private Button btnPostion;

	@Before
	public void setUp() throws Exception {
		a = Tabs.start();
		btnPostion = (Button) a.findViewById(R.id.btnPostion);
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
		LocationHelper.manualSelLocation = null;
	}

	/**
	 * Location and city lookup finish asynchronously, so the button text is awaited rather than
	 * read once.
	 */
	private void awaitCity(final String city) throws Exception {
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return city.equals(btnPostion.getText().toString());
			}
		});
	}

	@Test
	public void theServersAdsAreSavedAndShown() throws Exception {
		final ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// The two server ads arrive asynchronously, so the pager count is awaited before the
		// stored list is read.
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == 2;
			}
		});
		assertEquals("A1", Tabs.db().getAdList().get(0).ad_id);
		assertEquals(2, Tabs.db().getAdList().size());
		assertEquals(0, pager.getCurrentItem());
		// Five seconds of main-looper time moves the pager from page 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // 自动翻页
		assertEquals(1, pager.getCurrentItem());
		// Tapping the ad view opens ActOpenUrl.
		pager.getChildAt(0).performClick();
		assertEquals(ActOpenUrl.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aClosedMainScreenEndsItsAdPolling() throws Exception {
		// A second ActMain is built so that closing it leaves the one from setUp running.
		ActivityController<ActMain> c = Robolectric.buildActivity(ActMain.class).setup();
		// n includes the poll thread of the new activity; destroying it must end exactly one.
		final int n = adPolling();
		c.pause().stop().destroy();
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return adPolling() == n - 1;
			}
		});
	}

	private static int adPolling() {
		int n = 0;
		// Counts live threads whose class is nested in FrmHome (name starting "FrmHome$");
		// getAllStackTraces lists only live threads.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(FrmHome.class.getName() + "$")) n++;
		}
		return n;
	}

	@Test
	public void theCityButtonShowsTheLocationsCity() throws Exception {
		assertEquals(a.getString(R.string.app_name), ((android.widget.TextView) a.findViewById(R.id.lblTitle)).getText().toString());
		awaitCity("成都");
	}

	/** Taps the city button, then these rows of ActSelectCity, and hands its result back as the system does */
	@SuppressWarnings("unchecked")
	private void pick(String... cities) {
		// The button starts ActSelectCity for a result; its intent is built into a real activity
		// so the list and result can be read.
		btnPostion.performClick();
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ActSelectCity.class.getName(), req.intent.getComponent().getClassName());
		ActSelectCity sel = Robolectric.buildActivity(ActSelectCity.class, req.intent).setup().get();
		ListView lv = (ListView) sel.findViewById(R.id.lvCity);
		// Each name is a row at that step, a province first and then one of its cities, e.g. "河南省"
		// then "河南省－郑州". Idling before each search lets the list reload.
		for (String city : cities) {
			Tabs.idle();
			for (int i = 0; i < lv.getCount(); i++) {
				// A name not in the list is skipped without failing.
				if (city.equals(((CommListItem<CityGPS>) lv.getItemAtPosition(i)).data.city)) {
					lv.performItemClick(null, i, lv.getItemIdAtPosition(i));
					break;
				}
			}
		}
		// Returns the screen's result code and intent to ActMain, keyed by the same request
		// intent.
		shadowOf(a).receiveResult(req.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		Tabs.idle();
	}

	@Test
	public void aCityPickedByHandIsUsedUntilAutoLocationIsPicked() throws Exception {
		awaitCity("成都");
		// The pick is stored in decimal degrees: 34°46′ is 34 + 46/60 ≈ 34.767.
		pick("河南省", "河南省－郑州");
		assertEquals(113 + 40 / 60.0, LocationHelper.manualSelLocation.getLongitude(), 0.001); // 113°40′
		assertEquals(34 + 46 / 60.0, LocationHelper.manualSelLocation.getLatitude(), 0.001);
		awaitCity("郑州");
		// Picking 成都 by hand also shows 成都, this time from the manual point.
		pick("四川省", "四川省－成都");
		awaitCity("成都");
		// "自动定位" clears the manual pick, so the button goes back to the located city.
		pick("自动定位");
		assertNull(LocationHelper.manualSelLocation);
		awaitCity("成都");
	}
}
