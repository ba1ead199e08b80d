/*
 * Shows the trade history list. It displays what is stored locally at once, then syncs newer
 * records from the server on a pooled thread and redraws from the local store on the main thread
 * once the sync completes.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.TradeLogAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.List;

public class ActTradeLog extends Activity {

	private static String TAG = "ActTradeLog";
	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;
	private ListView lvTradeLog;
	private TradeLogAdapter mAdapter;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_log);
		initView();
		initData();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		btnTop = (Button) findViewById(R.id.btnTop);

		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.his_account);
		btnTop.setVisibility(View.GONE);

		lvTradeLog = (ListView) findViewById(R.id.lvTradeLog);

	}

	private void initData() {
		loadLocalData();
		loadRemoteData();
	}

	/**
	 * Builds a new adapter on each call, so the list always shows the full local table. The
	 * adapter is given the UI-thread handler.
	 */
	private void loadLocalData() {
		List<FengCCDataModel.TradeLog> list = SQLiteOper.getInstance(this).getTradeLogList();
		mAdapter = new TradeLogAdapter(this, CommListItem.from(list));
		mAdapter.handler = handler;
		lvTradeLog.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void loadRemoteData() {
		Toast.makeText(this, R.string.querying, Toast.LENGTH_SHORT).show();
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					// 每次最多取200条，取满则继续取下一批
					do {
						long localmaxtime_stamp = SQLiteOper.getInstance(ActTradeLog.this)
								.getTradeLogMaxTimeStamp();
						List<FengCCDataModel.TradeLog> remoteList = FengCCService.getInstance()
								.getTradeLogList200(localmaxtime_stamp);
						SQLiteOper.getInstance(ActTradeLog.this)
								.saveTradeLogList(remoteList);
						if (remoteList.size() < 200) {
							break;
						}
					} while (true);
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadLocalData();
						}
					});
				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
				}

			}
		});
	}

	public void btnBack_OnClick(View v) {
		finish();
	}

}
