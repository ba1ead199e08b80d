/*
 * Checks that SlideShowView shows one page and one dot for each ad from StandInServer, fills each
 * page's image in the background, and opens the ad's link in ActOpenUrl when a page is tapped.
 */
package com.calvevo.fengcc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.activity.ActOpenUrl;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.Ad;
import com.calvevo.fengcc.biz.FengCCService;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideShowViewTest {

	@Test
	public void showsEachAdAndATapOpensItsLink() throws Exception {
		StandInServer.start();
		// Makes the app's file folders before any ad image is fetched.
		AppSetting.createFileDir();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SlideShowView show = new SlideShowView(a, null);
		a.setContentView(show);
		// The two ads come through FengCCService from StandInServer, whose getAdList puts the
		// server's base address into each click_value.
		List<Ad> ads = FengCCService.getInstance().getAdList();
		assertEquals(2, ads.size());

		show.setAdapter(a, ads.subList(0, 1));
		show.setAdapter(a, ads); // 重新载入：替换而不是追加
		final ViewPager pager = (ViewPager) show.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// One dot per ad in dotLayout, matching the page count.
		assertEquals(2, ((ViewGroup) show.findViewById(R.id.dotLayout)).getChildCount());

		// 图片从后台下载后显示在各页
		Wait.within(Wait.LIMIT, new Callable<Boolean>() {
			// Polls until the pager has both pages and each ImageView has a drawable, for at most
			// Wait.LIMIT.
			public Boolean call() {
				return pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
						&& ((ImageView) pager.getChildAt(1)).getDrawable() != null;
			}
		});
		assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertTrue(((ImageView) pager.getChildAt(1)).getDrawable() != null);

		// Tapping the second page starts ActOpenUrl with that ad's click_value as the OPEN_URL_AD
		// extra.
		pager.getChildAt(1).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ActOpenUrl.class.getName(), started.getComponent().getClassName());
		assertEquals(ads.get(1).click_value, started.getStringExtra(ActOpenUrl.OPEN_URL_AD));
		// The second ad links to a goods page on the server.
		assertTrue(ads.get(1).click_value.endsWith("/module/CarUser/ViewGoods.aspx?id=G3007"));
	}
}
