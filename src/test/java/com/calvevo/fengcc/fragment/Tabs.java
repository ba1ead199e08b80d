package com.calvevo.fengcc.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.activity.ActLogin;
import com.calvevo.fengcc.activity.ActMain;
import com.calvevo.fengcc.common.LocationHelper;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** ActMain as the launcher opens it, the seeded user logged in as ActLogin leaves it and handed back; tabs, waiting */
class Tabs {
	static final int HOME = 0, ORDER = 1, SELF = 3;

	static ActMain start() throws Exception {
		// The server must be running before the logged-in user is seeded on it.
		StandInServer.start();
		// The static hand-picked location is cleared, so the city comes from the fix.
		LocationHelper.manualSelLocation = null;
		StandInServer.loggedIn();
		ActMain a = Robolectric.buildActivity(ActMain.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ActLogin.class.getName(), login.intent.getComponent().getClassName());
		// The login request is cleared, so getNextStartedActivity in tests sees only what they
		// cause.
		shadowOf(a).clearNextStartedActivities();
		// Hands back RESULT_OK as ActLogin does after a successful login.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		idle();
		return a;
	}

	/** Switches to the tab (as a tap on it does) and returns its fragment */
	static Fragment tab(ActMain a, int index) {
		TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
		host.setCurrentTab(index);
		idle();
		FrmMain main = (FrmMain) a.getSupportFragmentManager().findFragmentById(com.calvevo.fengcc.R.id.container);
		return main.getChildFragmentManager().findFragmentByTag(host.getCurrentTabTag());
	}

	/** The list laid out tall enough for every row; its rows (between header and footer) */
	static List<View> rows(ListView lv) {
		idle();
		// A ListView creates child views only for rows that fit. At 20000 px high every row gets
		// one.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 20000);
		List<View> re = new ArrayList<View>();
		int end = lv.getCount() - lv.getFooterViewsCount();
		for (int p = lv.getHeaderViewsCount(); p < end; p++) {
			// Child views are indexed from the first visible position, so the position is offset
			// by it.
			re.add(lv.getChildAt(p - lv.getFirstVisiblePosition()));
		}
		return re;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static SQLiteOper db() {
		return SQLiteOper.getInstance(FengCCApp.getApp());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs posted work until the condition holds (background work runs on pool threads) */
	static void await(Callable<Boolean> done) throws Exception {
		// Background work runs on pool threads outside the looper, so the condition is polled
		// until it holds.
		Wait.until(done);
	}
}
