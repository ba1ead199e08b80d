/*
 * Checks that FragmentTabHostState switches tabs by hiding and showing fragments it keeps added,
 * rather than building them again. The TabHost is put together by hand and two tabs of one simple
 * fragment class are added. After each tab change, each fragment is looked up in the fragment
 * manager by its tab tag, and its state and view visibility are checked.
 */
package com.calvevo.fengcc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calvevo.fengcc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabHostStateTest {

	/**
	 * Public and static so the fragment manager can create it from its class.
	 */
	public static class TabFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new TextView(getActivity());
		}
	}

	@Test
	public void switchingTabsHidesAndShowsTheSameLiveFragments() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = a.getSupportFragmentManager();
		// Built in code with a null attribute set, so the child views TabHost.setup looks for are
		// added by hand below.
		FragmentTabHostState host = new FragmentTabHostState(a, null);
		LinearLayout ll = new LinearLayout(a);
		// TabHost needs a TabWidget with id tabs and a FrameLayout with id tabcontent; the
		// fragments themselves go into the separate R.id.content frame.
		TabWidget tabs = new TabWidget(a);
		tabs.setId(android.R.id.tabs);
		FrameLayout tabcontent = new FrameLayout(a);
		tabcontent.setId(android.R.id.tabcontent);
		FrameLayout content = new FrameLayout(a);
		content.setId(R.id.content);
		ll.addView(tabs);
		ll.addView(tabcontent);
		ll.addView(content);
		host.addView(ll);

		// Ties the host to this activity's fragment manager and to the container the fragments are
		// placed in.
		host.setup(a, fm, R.id.content);
		host.addTab(host.newTabSpec("A").setIndicator("A"), TabFragment.class, null);
		host.addTab(host.newTabSpec("B").setIndicator("B"), TabFragment.class, null);
		final List<String> changed = new ArrayList<String>();
		// Set after both tabs are added, so the first tab's selection is not recorded and only the
		// two later switches are.
		host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				changed.add(tabId);
			}
		});
		a.setContentView(host);
		// Runs the pending fragment transactions.
		shadowOf(Looper.getMainLooper()).idle();

		Fragment fa = fm.findFragmentByTag("A");
		assertSame(content, fa.getView().getParent());
		// A tab's fragment is not created until that tab is first shown.
		assertNull(fm.findFragmentByTag("B"));

		host.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fb = fm.findFragmentByTag("B");
		// Leaving tab A hides its fragment but keeps it added, so its view and state remain.
		assertTrue(fa.isHidden());
		assertTrue(fa.isAdded());
		assertEquals(View.GONE, fa.getView().getVisibility());
		assertFalse(fb.isHidden());

		host.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Returning to A gives back the same instance, not a new one.
		assertSame(fa, fm.findFragmentByTag("A"));
		assertFalse(fa.isHidden());
		assertEquals(View.VISIBLE, fa.getView().getVisibility());
		assertTrue(fb.isHidden());
		assertEquals(Arrays.asList("B", "A"), changed);
	}
}
