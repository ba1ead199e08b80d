/*
 * Shows one order, looked up in SQLite by the ORDER_ID intent extra, and offers two requests on
 * it: a refund and an exchange. Each request runs on a cached pool thread with a progress toast
 * and saves the StaffCarUser record the service returns. It then sets RESULT_OK and finishes. On
 * failure it logs the error and shows a failure toast on the UI thread.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.ChangeOrderListAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Toast;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ButtonListView;

public class ActChangeOrderList extends Activity {

	/**
	 * Intent extra key whose string value selects the order to load.
	 */
	public static final String ORDER_ID = "ORDER_ID";

	private static String TAG = "ActCommentOrder";
	private ChangeOrderListAdapter mAdapter = null;
	private Button btnapplyrefund;
	private Button btnapplychangeOrder;
	private ButtonListView buttonListView;

	private Button btnTop;
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeorderlist);

		initView();
		initData();
	}

	public void btnBack_OnClick(View v) {
		finish();
	}

	private void initView() {

		btnTop = (Button) findViewById(R.id.btnTop);
		btnTop.setVisibility(View.GONE);

		// 申请退款
		btnapplyrefund = (Button) findViewById(R.id.btnapplyrefund);
		btnapplyrefund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyreFund();
			}
		});

		// 申请换货
		btnapplychangeOrder = (Button) findViewById(R.id.btnapplychangeOrder);
		btnapplychangeOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplychangeOrder();
			}
		});

		buttonListView = (ButtonListView) findViewById(R.id.listchangorder);

	}

	private void initData() {
		String order_id = getIntent().getStringExtra(ORDER_ID);
		// Both request methods read this order, so they depend on initData having run and on the
		// lookup returning an order.
		this.order = SQLiteOper.getInstance(this).getOrderByOrderID(order_id);
		// 适配器
		mAdapter = new ChangeOrderListAdapter(this, order);
		buttonListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	private void ApplyreFund() {
		final Toast t = Toast.showToast(this, this.getResources().getText(R.string.comment_ing));//下面注意cancel关闭
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					// The refund call passes the order's payment account type as well as its id;
					// the exchange call passes only the id.
					StaffCarUser scu = FengCCService.getInstance().applyRefund(order.order_id, order.pay_acc_type);
					SQLiteOper.getInstance(ActChangeOrderList.this).saveStaffCarUser(scu);
					// RESULT_OK tells a caller that started this screen for a result that the
					// request went through and the stored user record was replaced.
					ActChangeOrderList.this.setResult(Activity.RESULT_OK);
					ActChangeOrderList.this.finish();
				} catch (Exception ex) {
					LogHelper.e(TAG, "", ex);
					// Toasts need the UI thread, so the failure message is posted with
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							android.widget.Toast.makeText(ActChangeOrderList.this, R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// Cancelled in finally so the progress toast closes on both success and
					// failure.
					t.cancel();
				}
			}
		});
	}

	private void ApplychangeOrder() {
		final Toast t = Toast.showToast(this, this.getResources().getText(R.string.comment_ing));//下面注意cancel关闭
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					// Same flow as ApplyreFund, differing only in the service call.
					StaffCarUser scu = FengCCService.getInstance().applyChangeOrder(order.order_id);
					SQLiteOper.getInstance(ActChangeOrderList.this).saveStaffCarUser(scu);
					ActChangeOrderList.this.setResult(Activity.RESULT_OK);
					ActChangeOrderList.this.finish();
				} catch (Exception ex) {
					LogHelper.e(TAG, "", ex);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							android.widget.Toast.makeText(ActChangeOrderList.this, R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					t.cancel();
				}
			}
		});
	}

}
