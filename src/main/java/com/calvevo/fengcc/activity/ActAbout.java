/*
 * About screen whose only behaviour is closing itself from the back button handler; its view and
 * data setup steps do nothing.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ActAbout extends Activity {
	private static String TAG = "ActAbout";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		initView();
		initData();
	}
	
	public void btnBack_OnClick(View v) {
		finish();
	}

	private void initView() {
	}

	private void initData() {
	}
	
	 
}
