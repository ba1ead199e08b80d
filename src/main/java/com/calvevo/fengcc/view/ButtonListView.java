/*
 * Pull-to-refresh list whose stopRefresh is posted to a Handler when setHandler has been given
 * one, and runs at once on the caller's thread when it has not.
 */
package com.calvevo.fengcc.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * 行内带按钮的下拉刷新列表；设置了 handler 时，收起表头投递到 handler 所在线程执行
 */
public class ButtonListView extends PullListView {
	private Handler mHandler;

	public ButtonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void stopRefresh() {
		if (mHandler == null) {
			super.stopRefresh();
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// ButtonListView.super reaches PullListView's method from inside the Runnable; a
				// plain stopRefresh() would call this override and post again endlessly.
				ButtonListView.super.stopRefresh();
			}
		});
	}
}
