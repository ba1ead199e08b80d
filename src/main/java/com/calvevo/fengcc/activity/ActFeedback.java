/*
 * Shows a staff user's feedback history and lets them send new feedback. The list is first filled
 * from the local SQLite store. A background task then pulls newer entries from the service, saves
 * them and reloads the list on the UI thread through the shared Handler. Sending posts the text on
 * a worker thread, saves the returned entry, then clears the input and runs the same sync.
 * loadLocalData must run before loadRemoteData, because it sets staff_id, which the sync reads.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.ActFeedbackAdapter;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Toast;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ButtonListView;
import com.calvevo.fengcc.view.PullListView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ActFeedback extends Activity {
	private static String TAG = "ActFeedback";

	private TextView lblTitle;
	private Button btnBack;
	private Button btnTop;
	private ButtonListView feedbackhistory;
	private Button btnSend;
	private EditText edittext;
	private ActFeedbackAdapter mAdapter;
	/**
	 * Created along with the activity, so its posts run on the UI thread. It is shared with the
	 * list view and adapter.
	 */
	private Handler handler = new Handler();

	private static final int REQUESTCODE_CHANGEORDER = 2000;

	/**
	 * Null until loadLocalData has read the stored user.
	 */
	private String staff_id;

	private View.OnClickListener btnSend_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The progress toast is kept so the finally block can cancel it whether the post
			// succeeded or failed.
			final Toast t = Toast.showToast(ActFeedback.this, getResources().getText(R.string.submting));
			ThreadPoolHelper.execInCached(new Runnable() {
				@Override
				public void run() {
					try {
						FengCCDataModel.FeedBack feedBack = FengCCService.getInstance().postCommentFeedBack(edittext.getText().toString());

						// Wrapped in a one-element list so the batch save can store the single
						// returned entry.
						SQLiteOper.getInstance(ActFeedback.this).saveFeedBackList(Arrays.asList(new FengCCDataModel.FeedBack[]{feedBack}));

						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									edittext.setText("");
									// The sync ends by reloading from the database, so the new
									// entry and any others show up together.
									loadRemoteData();
								} catch (Exception e) {
									LogHelper.e(TAG, "", e);
								}
							}
						});
					} catch (Exception e) {
						LogHelper.e(TAG, "", e);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Shown through the handler because this failure branch runs on
								// the worker thread.
								android.widget.Toast.makeText(ActFeedback.this, R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
							}
						});
					} finally {
						t.cancel();
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbacklist);

		initView();
		initData();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		btnTop = (Button) findViewById(R.id.btnTop);

		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.feedback_name);
		btnTop.setVisibility(View.GONE);

		feedbackhistory = (ButtonListView) findViewById(R.id.feedback_history_lv);

		btnSend = (Button) findViewById(R.id.bottom_sendbutton);
		edittext = (EditText) findViewById(R.id.bottom_edittext);

		btnSend.setOnClickListener(btnSend_OnClickListener);
		feedbackhistory.setHandler(handler);

		feedbackhistory.setXListViewListener(feedbackhistory_XListViewListener);
	}

	private void initData() {
		loadLocalData();
		loadRemoteData();
	}

	private void loadLocalData() {
		FengCCDataModel.StaffCarUser scu = SQLiteOper.getInstance(this).getStaffCarUser();
		this.staff_id = scu.staff_id;

		List<FengCCDataModel.FeedBack> list = SQLiteOper.getInstance(this).getFeedBackList(scu.staff_id);

		// A fresh adapter is built on every reload instead of updating the old one's items.
		this.mAdapter = new ActFeedbackAdapter(this, CommListItem.from(list));
		this.mAdapter.handler = handler;
		this.feedbackhistory.setAdapter(mAdapter);
		this.mAdapter.notifyDataSetChanged();
	}

	private void loadRemoteData() {
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					List<FengCCDataModel.FeedBack> list;
					// keep fetching while the server returns full pages
					do {
						// Re-read on each pass, so each request asks only for entries newer than
						// those the previous pass saved. A full page of 200 triggers another
						// request, and a shorter page ends the loop.
						long localmaxtime_stamp = SQLiteOper.getInstance(ActFeedback.this).getFeedBackMaxTimeStamp(staff_id);
						list = FengCCService.getInstance().getFeedBackList(localmaxtime_stamp);
						SQLiteOper.getInstance(ActFeedback.this).saveFeedBackList(list);
					} while (list.size() >= 200);

					handler.post(new Runnable() {
						@Override
						public void run() {
							// Only runs if every page was fetched and saved; an exception skips
							// the reload.
							loadLocalData();
						}
					});
				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
				}
			}
		});
	}

	private PullListView.IXListViewListener feedbackhistory_XListViewListener = new PullListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// The sync is asynchronous, so the refresh header is stopped at once, not when the
			// data arrives.
			loadRemoteData();
			feedbackhistory.setRefreshTime(DateUtil.FormatDateTime(new Date()));
			feedbackhistory.stopRefresh();
		}

		@Override
		public void onLoadMore() {
		}
	};

	public void btnBack_OnClick(View v) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result or request codes leave the list unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case REQUESTCODE_CHANGEORDER:
					loadRemoteData();
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
