/*
 * Pages a list of prebuilt Views, adding the matching View to the container when a page is created
 * and removing it when the page is destroyed.
 */
package com.calvevo.fengcc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 每页一个 View 的 PagerAdapter；列表更换后整页重建
 */
public class ViewPageAdapter extends PagerAdapter {
	private ArrayList<View> listViews;

	public ViewPageAdapter(ArrayList<View> listViews) {
		this.listViews = listViews;
	}

	public void setListViews(ArrayList<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		// A null list shows no pages.
		return listViews == null ? 0 : listViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged rebuild all pages after
		// setListViews.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = listViews.get(position);
		// A View can have only one parent, so it is detached from any earlier container before
		// being added.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
