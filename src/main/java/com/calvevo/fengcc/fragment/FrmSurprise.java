/*
 * Inflates the frm_surprise layout and returns it as the fragment's view; initView and initData,
 * which onCreateView calls in that order, have empty bodies.
 */
package com.calvevo.fengcc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvevo.fengcc.R;

public class FrmSurprise  extends Fragment {
	private static String TAG = FrmSurprise.class.getSimpleName();
	private View mLayout;

	private Handler handler = new Handler();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager adds the returned view to
		// the container itself.
		mLayout = inflater.inflate(R.layout.frm_surprise, container, false);
		initView(inflater, container, savedInstanceState);
		initData();
		return mLayout;
	}

	private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	private void initData() {
	}
}
