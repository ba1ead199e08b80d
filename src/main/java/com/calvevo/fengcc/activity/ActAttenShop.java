/*
 * Lists the shops the user follows and lets them unfollow one. The list is shown first from the
 * local SQLite copy. A background task then fetches the remote list, saves it under the current
 * staff id and reloads the local copy on the main thread through the handler. Unfollowing asks for
 * confirmation and calls the service off the main thread. On return code 0000 it deletes the local
 * row and reloads; otherwise it shows the server's msg or a generic failure toast.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.AttenShopListAdapter;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.biz.FengCCDataModel.CarUserAtten;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Toast;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActAttenShop extends Activity {
	
	private static String TAG = "ActAttenShop";
	
	private List<Map<String, Object>> mData;
	private AttenShopListAdapter mAdapter;
	
	private Intent intent;
	// 控件
	private ListView listView;
	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;
	private Button btnAttenCancel;
	
	// 主线程处理接口
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atten_shop);
		
		initView();
		initData();
	}

	private void initView() {
		
		this.listView = (ListView) findViewById(R.id.listView1);
		this.btnAttenCancel = (Button) findViewById(R.id.AttenButtoncancel);
		
		this.btnBack = (Button) findViewById(R.id.btnBack);
		this.lblTitle = (TextView) findViewById(R.id.lblTitle);
		this.btnTop = (Button) findViewById(R.id.btnTop);

		this.btnBack.setVisibility(View.VISIBLE);
		this.lblTitle.setText(R.string.atten_shop);
		this.btnTop.setVisibility(View.GONE);
	}

	private void initData() {
		
		loadLocalData(); //加载本地数据
		loadRemoteData();// 加载远程数据
	}
	
	private void loadLocalData(){
		SQLiteOper.getInstance(this).getStaffCarUser();
		List<CarUserAtten> list = SQLiteOper.getInstance(this).getCaruserAttenList();
		// A new adapter is built on every load, so each refresh replaces the list's adapter
		// instead of updating it.
		mAdapter = new AttenShopListAdapter(this, CommListItem.from(list));
		mAdapter.handler = handler;//handlerPOST用到
		listView.setAdapter(mAdapter);
		mAdapter.setbtnAttenCancel_OnClickListener(mAdapter_btnAttenCancel_OnClickListener); //监听点击取消关注；
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 *  module alias：我我的 - 我的关注 - 取消关注	 
	 */
	private View.OnClickListener mAdapter_btnAttenCancel_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			try {
				// The row position is read from the button's tag, which must be an Integer; a
				// missing or wrong tag lands in the catch and is only logged.
				final CommListItem<CarUserAtten> item = (CommListItem<CarUserAtten>) mAdapter.getItem((Integer) v.getTag());
				new AlertDialog.Builder(ActAttenShop.this).setTitle("确认").setMessage("确定取消关注吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 按钮事件
						UnAttenShop(item);
					}
				}).setNegativeButton("否", null).show();
			} catch (Exception err) {
				LogHelper.w(TAG, "删除数据失败", err);
			}
		}
	};

	/**
	 * 	module alias：我我的 - 我的关注 - 加载远程数据
	 */
	private void loadRemoteData() {
		// 后台加载数据
		com.calvevo.fengcc.common.ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs on a cached pool thread; any failure in fetching or saving is
					// logged and the list on screen stays as it was.
					List<CarUserAtten> list = FengCCService.getInstance().getAttenList();
					StaffCarUser scu = SQLiteOper.getInstance(ActAttenShop.this).getStaffCarUser();
					// If no staff record is stored, this throws and the catch below logs it, so
					// nothing is saved.
					SQLiteOper.getInstance(ActAttenShop.this).saveActAttenShopList(list, scu.staff_id);
					// UI work must run on the main thread, so the reload is posted to the handler
					// created with the activity.
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadLocalData();
						}
					});
				} catch (Exception ex) {
					LogHelper.e(TAG, "", ex);
				}
			}
		});
	}

	/*
	 * 取消关注
	 */ 
	private void UnAttenShop(final CommListItem<CarUserAtten> item){
		// The toast is cancelled in finally, so it closes whether the call succeeds or throws.
		final Toast t = Toast.showToast(this, this.getResources().getText(R.string.submting));
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					// Only atten_value is sent to the server, while the local delete below uses
					// both atten_type and atten_value.
					final JSONObject joResult = FengCCService.getInstance().deleteCaruserAtten(item.data.atten_value);
					// getString throws if returncode is absent, which takes the failure path below
					// with a generic toast.
					final String returncode = joResult.getString("returncode");
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Only this exact code counts as success; any other code shows the
								// server message if there is one.
								if ("0000".equals(returncode)) {
									// 本地删除数据
									SQLiteOper.getInstance(ActAttenShop.this).delCarUserAtten(item.data.atten_type,item.data.atten_value);
									// 更新数据
									loadLocalData();
								} else if(joResult.has("msg")){
									android.widget.Toast.makeText(ActAttenShop.this, joResult.getString("msg"), android.widget.Toast.LENGTH_SHORT).show();
								}else{
									android.widget.Toast.makeText(ActAttenShop.this, R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								LogHelper.e(TAG, "",e);
							} 
						}
					});
				} catch (Exception er) {
					LogHelper.e(TAG, "",er);
					handler.post(new Runnable() {
						@Override
						public void run() {
							android.widget.Toast.makeText(ActAttenShop.this, R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					t.cancel();
				}
			}
		});

	}
	
	
	
	
    public void btnBack_OnClick(View v) {
		finish();
	}
}
