package com.calvevo.fengcc.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.activity.ActMain;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrmHomeTest {
	@After
	public void tearDown() {
		SQLiteOper.clearup();
	}

	@Test
	public void theCityButtonShowsTheLocationsCity() throws Exception {
		ActMain a = Tabs.start();
		final Button btn = (Button) a.findViewById(R.id.btnPostion);
		Tabs.await(new Callable<Boolean>() {
			public Boolean call() {
				return "成都".equals(btn.getText().toString());
			}
		});
	}
}
