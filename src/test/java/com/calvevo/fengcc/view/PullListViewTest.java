/*
 * Drives a ButtonListView, which is a PullListView, with synthetic touch drags to check pull-down
 * refresh and pull-up loading. A listener counts the refresh and load-more callbacks and ends each
 * refresh at once, so the header's text, time and height can be checked after each drag.
 */
package com.calvevo.fengcc.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvevo.fengcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullListViewTest {

	/**
	 * Sends a down, five moves spaced evenly 10 ms apart, and an up, then runs the looper so
	 * posted scrolling finishes; from 100 to 130 the moves pass 106, 112, 118, 124 and 130.
	 */
	private static void drag(PullListView lv, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			lv.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastHeaderRefreshesAndPullUpAtTheEndLoadsMore() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final ButtonListView lv = new ButtonListView(a, null);
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// calls[0] counts refreshes and calls[1] counts loads of more rows.
		final int[] calls = new int[2];
		lv.setXListViewListener(new PullListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
				// Ending the refresh inside the callback lets the test find the header already
				// reset once the drag returns.
				lv.setRefreshTime("2015-06-01 10:00:00");
				lv.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});
		a.setContentView(lv);
		shadowOf(Looper.getMainLooper()).idle();
		TextView hint = (TextView) lv.findViewById(R.id.listview_header_hint_textview);

		drag(lv, 100, 130); // 未拉过表头高度
		assertEquals(0, calls[0]);

		// A 500-pixel pull goes past the header height and starts one refresh.
		drag(lv, 100, 600);
		assertEquals(1, calls[0]);
		assertEquals("2015-06-01 10:00:00", ((TextView) lv.findViewById(R.id.listview_header_time)).getText().toString());
		assertEquals(a.getString(R.string.listview_header_hint_normal), hint.getText().toString());
		assertEquals(0, lv.getChildAt(0).getHeight()); // 表头已收起

		// Pulling up 500 pixels with both rows on screen asks for more once and does not refresh
		// again.
		drag(lv, 600, 100);
		assertEquals(1, calls[1]);
		assertEquals(1, calls[0]);
	}
}
