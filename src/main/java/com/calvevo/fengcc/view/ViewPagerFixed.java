/*
 * ViewPager whose touch handlers catch IllegalArgumentException thrown by the ViewPager
 * implementation and report that event as not handled.
 */
package com.calvevo.fengcc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点触摸时 ViewPager 会抛出 IllegalArgumentException（pointerIndex out of range），此处忽略
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false drops only this one event; later events go to ViewPager as usual.
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
