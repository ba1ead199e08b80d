package com.calvevo.fengcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.R;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LocationHelper;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the browse screens' tests share: the seeded user logged in as ActLogin leaves it, the location fix, waiting */
class Browse {
	/** Stand-in server reset, the seeded account logged in and saved locally, the location's fix received */
	static void login() throws Exception {
		// Order matters: the server is started before logging in. The location request is ended
		// before a new one starts, and idling delivers the fix.
		StandInServer.start();
		StandInServer.loggedIn();
		// Cleared so that a city picked in an earlier test does not take the place of the fix.
		LocationHelper.manualSelLocation = null;
		LocationHelper.endRequestLocation();
		LocationHelper.startRequestLocation();
		idle();
	}

	/** The shops around the location saved locally, as the shop list leaves them */
	static void shops() throws Exception {
		db().saveShopList(FengCCService.getInstance().getShopList(104.065735, 30.659462, 100, 0, ""));
	}

	static SQLiteOper db() {
		return SQLiteOper.getInstance(FengCCApp.getApp());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** Lays the list out tall enough for every row */
	static void layout(ListView lv) {
		idle();
		// 20000 pixels, measured exactly, so the ListView makes a child for every row and not only
		// the first few. rows() and row() count on that.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 20000);
	}

	/** The texts of view id in each row of the list */
	static List<String> rows(ListView lv, int id) {
		// Laid out again on each call because the adapter may have changed since the last one.
		layout(lv);
		List<String> re = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(id);
			if (tv != null) {
				re.add(tv.getText().toString());
			}
		}
		return re;
	}

	/** Waits until the list shows these texts of view id, in this order */
	static void waitRows(final ListView lv, final int id, final String... texts) throws Exception {
		Wait.within(Wait.LIMIT, new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv, id).equals(Arrays.asList(texts));
			}
		});
		// Checked again after the wait so that a timeout reports the texts that differ.
		assertEquals(Arrays.asList(texts), rows(lv, id));
	}

	/** Row pos of the list (after its header) */
	static View row(ListView lv, int pos) {
		layout(lv);
		// Children count from the first visible row and include headers. With one header, pos 2
		// and nothing scrolled, this is child 3.
		return lv.getChildAt(lv.getHeaderViewsCount() + pos - lv.getFirstVisiblePosition());
	}

	/** Row 0's view, once its picture (view id) has come, bound to row pos as a scrolled list reuses it: the picture then */
	static Drawable reusedPicture(final ListView lv, final int id, int pos) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) row(lv, 0).findViewById(id)).getDrawable() != null;
			}
		});
		// Passing row 0's view as the convertView binds it as a recycled row. A picture left over
		// from row 0 would show here.
		return ((ImageView) lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, row(lv, 0), lv).findViewById(id)).getDrawable();
	}

	static void tapRow(ListView lv, int pos) {
		int p = lv.getHeaderViewsCount() + pos;
		// performItemClick takes the adapter position, and that position includes the headers.
		lv.performItemClick(row(lv, pos), p, lv.getItemIdAtPosition(p));
		idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void waitText(final TextView tv, final String text) throws Exception {
		Wait.within(Wait.LIMIT, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(tv.getText().toString());
			}
		});
		assertEquals(text, tv.getText().toString());
	}

	static void waitToast(final String text) throws Exception {
		Wait.within(Wait.LIMIT, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for a dialog that was not the latest one before */
	static AlertDialog waitDialog(final AlertDialog before) throws Exception {
		Wait.within(Wait.LIMIT, new Callable<Boolean>() {
			public Boolean call() {
				// Compared by identity, so a dialog that was already showing before the action
				// does not count.
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d != before && d.isShowing());
		return d;
	}

	/** Submits the buy box and takes the offer to pay now; returns the order ActPayOrder opens on */
	static Order submitAndPay(Activity a) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((ViewGroup) a.findViewById(R.id.viewTotalBuyBox)).getChildAt(2).performClick();
		AlertDialog d = waitDialog(before);
		assertEquals(a.getString(R.string.submited_order_and_now_to_pay), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(ActPayOrder.class.getName(), pay.getComponent().getClassName());
		// The order is read back from the local database by the ORDER_ID extra that ActPayOrder is
		// given.
		return db().getOrderByOrderID(pay.getStringExtra("ORDER_ID"));
	}
}
