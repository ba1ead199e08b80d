/*
 * A TabHost that keeps one Fragment per tab and switches tabs by hiding the old fragment and
 * showing or adding the new one in the container view. setup must come before addTab, which uses
 * the context and FragmentManager it stores. TabHost calls onTabChanged, which builds the
 * transaction in doTabChanged only while attached, then forwards to the caller's listener;
 * onAttachedToWindow catches up with the current tab. mLastTab records the tab shown, so selecting
 * it again does nothing.
 */
package com.calvevo.fengcc.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 与 FragmentTabHost 用法相同的 TabHost，但切换时用 hide/show，各页的 Fragment 及其界面一直保留。
 */
public class FragmentTabHostState extends TabHost implements TabHost.OnTabChangeListener {
	/**
	 * One entry per addTab, in order; doTabChanged finds tabs here by tag.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private TabHost.OnTabChangeListener mOnTabChangeListener;
	private TabInfo mLastTab;
	private boolean mAttached;

	/**
	 * Holds what is needed to build a tab's fragment on first show; fragment stays null until
	 * then, unless addTab finds one by tag after the screen is recreated.
	 */
	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * TabHost needs content for each spec; an empty View is enough because the visible content is
	 * the fragment in mContainerId.
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			return new View(mContext);
		}
	}

	public FragmentTabHostState(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		// Registered on super because the override below only stores the caller's listener, which
		// onTabChanged calls after its own work.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);

		// 界面重建时 Fragment 已在 FragmentManager 中，先隐藏，切到该页时再显示
		info.fragment = mFragmentManager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isHidden()) {
			mFragmentManager.beginTransaction().hide(info.fragment).commit();
		}
		mTabs.add(info);
		// TabHost.addTab selects the first tab added, which calls onTabChanged; the info is
		// already in mTabs, and while detached that call changes no fragments.
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		// Tab changes made while detached were skipped, so the current tab's fragment is shown
		// here; executePendingTransactions runs the commit now instead of on a later pass of the
		// main loop.
		FragmentTransaction ft = doTabChanged(getCurrentTabTag());
		if (ft != null) {
			ft.commit();
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAttached) {
			FragmentTransaction ft = doTabChanged(tabId);
			if (ft != null) {
				ft.commit();
			}
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	/**
	 * Takes the last TabInfo whose tag matches, so with duplicate tags the later one wins. An
	 * unknown tag or the tab already shown gives null and nothing is committed. Example: going
	 * from tab A to a new tab B hides A's fragment and adds B's under tag B; going back to A shows
	 * A's fragment again without recreating it.
	 */
	private FragmentTransaction doTabChanged(String tabId) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab == null || newTab == mLastTab) {
			return null;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.hide(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		mLastTab = newTab;
		return ft;
	}
}
