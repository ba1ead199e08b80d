/*
 * Starts ActMain the way the launcher does and checks its handoff with ActLogin. launch() builds
 * ActMain from the package's launch intent and captures the login screen it asks for, and back()
 * passes ActLogin's result code and intent back to ActMain. The tests check the tabs and title
 * after a real login, the silent version check, pressing back twice to leave, the update dialog
 * when StandInServer reports a newer version, and that cancelling login finishes ActMain. main and
 * login are set only by launch(), so it must run before back() or tabs().
 */
package com.calvevo.fengcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.R;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.AppSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 the start: the login screen first, then the tabs; J5 the version check after login */
@RunWith(RobolectricTestRunner.class)
public class ActMainTest {
	/**
	 * The ActMain built by launch(); back() and tabs() read it.
	 */
	private ActMain main;
	/**
	 * The login request ActMain made for a result; its intent both opens ActLogin and identifies
	 * the result handed back to ActMain.
	 */
	private ShadowActivity.IntentForResult login;

	@Before
	public void setUp() throws Exception {
		// Each test starts StandInServer fresh before any screen is built.
		StandInServer.start();
	}

	@After
	public void tearDown() {
		Wait.endOfTest();
	}

	/** ActMain started from the package's launch intent, as the system starts the app; it asks for the login screen */
	private void launch() {
		FengCCApp app = FengCCApp.getApp();
		// The same intent the system launcher would send, so ActMain starts as the app's entry
		// point.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		main = (ActMain) Robolectric.buildActivity(ActMain.class, launcher).setup().get();
		// The first thing ActMain does is start ActLogin for a result; that request is captured
		// for back().
		login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActLogin.class.getName(), login.intent.getComponent().getClassName());
	}

	/** The login screen's result handed back to ActMain, as the system does */
	private void back(ActLogin l) {
		// Delivers ActLogin's own result code and data to ActMain, as the system does when the
		// login screen closes, then runs the work this posts.
		shadowOf(main).receiveResult(login.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLoginScreenComesFirstThenTheTabsAndBackTwiceLeaves() throws Exception {
		launch();
		// ActLogin is built from the very intent ActMain sent.
		final ActLogin l = Robolectric.buildActivity(ActLogin.class, login.intent).setup().get();
		((TextView) l.findViewById(R.id.etLoginAccount)).setText(StandInServer.ACCOUNT);
		((TextView) l.findViewById(R.id.etPwd)).setText(StandInServer.PASSWORD);
		l.findViewById(R.id.btnLogin).performClick();
		// The login runs in the background; ActLogin finishes once the server accepts it.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return l.isFinishing();
			}
		});
		back(l);

		// TAB_SURPRISE's indicator is not visible, so only three names appear.
		assertEquals("[首页, 订单, 我的]", tabs());
		assertEquals("蜂车", ((TextView) main.findViewById(R.id.lblTitle)).getText().toString());
		// A successful login turns on auto login.
		assertTrue(AppSetting.getAutoLogin());
		// 登录后的版本检查是静默的：已是最新版本时不提示
		final ViewPager ads = (ViewPager) main.findViewById(R.id.viewPager);
		// Waits for the ad pager to hold two pages, so the toast check below runs after the
		// screen's background loading has answered.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getAdapter().getCount() == 2;
			}
		});
		// The version check after login says nothing when the app is already up to date.
		assertFalse(ShadowToast.showedToast(main.getString(R.string.you_are_newest_ver)));

		main.onBackPressed();
		// The first back press only shows the try_back_press toast and leaves the screen open; the
		// second one finishes it.
		assertEquals(main.getString(R.string.try_back_press), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The names on the tab indicators that show */
	private String tabs() {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		List<String> re = new ArrayList<String>();
		// All four tags are read; any whose indicator is not VISIBLE is left out of the list.
		for (String tag : new String[] { "TAB_HOME", "TAB_ORDER", "TAB_SURPRISE", "TAB_SELF" }) {
			// Robolectric's shadow of the tab spec gives back its indicator view.
			View v = shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView();
			if (v.getVisibility() == View.VISIBLE) re.add(((TextView) v.findViewById(R.id.txtName)).getText().toString());
		}
		return re.toString();
	}

	@Test
	public void aNewerVersionIsOfferedRightAfterLogin() throws Exception {
		// The server reports version 1.0.1; the dialog is expected to offer 101.
		StandInServer.server().setVersion("1.0.1");
		// The session is already logged in, so a bare RESULT_OK with no data is enough for ActMain
		// to go on.
		StandInServer.loggedIn();
		launch();
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null); // 登录界面已登录
		// The version check answers in the background; the test waits until a dialog exists.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("发现新版本 101，是否现在更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void closingTheLoginScreenEndsTheApp() {
		launch();
		ActLogin l = Robolectric.buildActivity(ActLogin.class, login.intent).setup().get();
		// Leaving the login screen with back gives RESULT_CANCELED, and back() hands that to
		// ActMain, which then finishes.
		l.onBackPressed();
		back(l);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(l).getResultCode());
		assertTrue(main.isFinishing());
	}
}
