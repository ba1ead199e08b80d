/*
 * Shows the signed-in staff member's orders in a pull-to-refresh list that one of five tabs
 * filters. Data flows in two stages. loadRemoteData syncs orders, then any missing goods and
 * shops, from FengCCService into SQLite on a pooled thread. loadLocalData then rebuilds the
 * adapter from SQLite on the main thread. Row buttons in the adapter either open activities or run
 * service calls (submit, cancel) in the background, and post their results through the shared
 * handler before reloading. curr_dmmc carries the active filter across every reload, and staff_id
 * must be set by initData before any local query.
 */
package com.calvevo.fengcc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.activity.ActChangeOrderList;
import com.calvevo.fengcc.activity.ActCommentOrder;
import com.calvevo.fengcc.activity.ActMapNavi;
import com.calvevo.fengcc.activity.ActPayOrder;
import com.calvevo.fengcc.activity.ActViewgoods;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.OrderListAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.FengCCDataModel.Shop;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.StringHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Toast;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ButtonListView;
import com.calvevo.fengcc.view.PullListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FrmOrder extends Fragment{
	/**
	 * Log tag passed to every LogHelper.e call in this fragment.
	 */
	private static String TAG = FrmOrder.class.getSimpleName();
	private View mLayout;
	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;
	/**
	 * The five filter tabs; each has a click listener that highlights it through changeColor and
	 * reloads the list with its own filter value.
	 */
	private TextView orderAll;
	private TextView orderDzf;
	private TextView orderDxf;
	private TextView orderDpl;
	private TextView orderOver;
	/**
	 * Each loadLocalData call replaces mAdapter. Row listeners look up their item in whichever
	 * adapter is current, using the row position that the adapter stores in each button's tag.
	 */
	private ButtonListView listOrder;
	private OrderListAdapter mAdapter;
	/**
	 * The tabs in display order; changeColor iterates this list, so it must be built before the
	 * first changeColor call.
	 */
	private List<TextView> textViewList;
	/**
	 * Set once in initData from the local staff user; every local order query and the
	 * max-time-stamp lookup are keyed by it.
	 */
	private String staff_id;
	/**
	 * Filter value from the last loadLocalData call, null meaning all orders. onResume,
	 * onHiddenChanged, the dialogs and both background completions reuse it, so a reload keeps the
	 * tab the user picked.
	 */
	private String curr_dmmc;
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment. Worker runnables
	 * post their UI work through it, and it is also handed to each adapter.
	 */
	private Handler handler = new Handler();


	/**
	 * Passed to startActivityForResult by the change-order button; onActivityResult matches it to
	 * trigger a remote sync.
	 */
	private static final int REQUESTCODE_CHANGEORDER = 2000;
	
	/**
	 * The layout must be inflated first because initView finds every view in mLayout. initData
	 * runs after initView because loadLocalData sets an adapter on listOrder.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 绑定布局
		mLayout = inflater.inflate(R.layout.frm_order, container, false);
		initView(inflater, container, savedInstanceState) ;
		initData();
		return mLayout;
	}
	
	/**
	 * Reloads the local list on every resume, including the return from pay, comment or navigation
	 * screens. On first creation this repeats the load done in initData.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.loadLocalData(curr_dmmc);
	}

	/**
	 * A fragment shown again after being hidden gets no onResume, so the list is refreshed here
	 * instead, and only when it becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden)
			this.loadLocalData(curr_dmmc);
	}
	
	/**
	 * The back and top buttons are hidden because this screen is not entered by navigation. The
	 * "all" tab starts highlighted, matching the unfiltered initial load in initData.
	 */
	private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		lblTitle = (TextView) mLayout.findViewById(R.id.lblTitle);
		btnBack = (Button) mLayout.findViewById(R.id.btnBack);
		btnTop=(Button)mLayout.findViewById(R.id.btnTop);
		btnBack.setVisibility(View.GONE);
		lblTitle.setText(R.string.order);
		btnTop.setVisibility(View.GONE);
		
		orderAll = (TextView)mLayout.findViewById(R.id.orderall);
		orderDzf = (TextView)mLayout.findViewById(R.id.orderdzf);
		orderDxf = (TextView)mLayout.findViewById(R.id.orderdxf);
		orderDpl = (TextView)mLayout.findViewById(R.id.orderdpl);
		orderOver = (TextView)mLayout.findViewById(R.id.orderover);
		
		listOrder= (ButtonListView)mLayout.findViewById(R.id.listorder);
		listOrder.setOnItemClickListener(listorder_OnItemClickListener);
		listOrder.setXListViewListener(listOrder_NewListViewListener);
		
		orderAll.setOnClickListener(orderAll_OnClickListener);
		orderDzf.setOnClickListener(orderDzf_OnClickListener);
		orderDxf.setOnClickListener(orderDxf_OnClickListener);
		orderDpl.setOnClickListener(orderDpl_OnClickListener);
		orderOver.setOnClickListener(orderOver_OnClickListener);
		
		textViewList = Arrays.asList(orderAll,orderDzf,
				orderDxf,orderDpl,
				orderOver);
		this.changeColor(orderAll);
		
	}

	/**
	 * Compares by reference, so exactly the tab passed in gets the highlight color and every other
	 * tab in textViewList is reset to the plain color.
	 */
	private void changeColor(TextView textView){
		for (TextView itemtext : textViewList) {
			if(textView == itemtext){
				itemtext.setTextColor(getResources().getColor(R.color.cf5860f));
			}else{
				itemtext.setTextColor(getResources().getColor(R.color.c000000));
			}
		}
	}
	/**
	 * Shows cached orders at once with loadLocalData(null), then starts the background sync. If
	 * reading the staff user throws, both loads are skipped and the exception is only logged.
	 */
	private void initData() {
		try{
			staff_id = SQLiteOper.getInstance(FrmOrder.this.getActivity()).getStaffCarUser().staff_id;
			loadLocalData(null);
			loadRemoteData();
		}catch (Exception ex)
		{
			LogHelper.e(TAG, "", ex);
		}				
	}



	/**
	 * Only a RESULT_OK return from the change-order screen triggers a sync; any other code or
	 * result just falls through to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK)
		{
			switch(requestCode)
			{
			case REQUESTCODE_CHANGEORDER:
				 loadRemoteData();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * A null filter uses the single-argument query that lists all orders for staff_id; any other
	 * value is passed verbatim to the filtered query.
	 */
	private void loadLocalData(String dmmc){
		curr_dmmc = dmmc;
		List<Order> orderList = new ArrayList<Order>();
		if (dmmc==null)
			orderList = SQLiteOper.getInstance(FrmOrder.this.getActivity())
				.getOrderList(staff_id);
		else
			orderList = SQLiteOper.getInstance(FrmOrder.this.getActivity())
					.getOrderList(staff_id,dmmc);
		// A new adapter is built on every call, so all eight row-button listeners and the handler
		// must be attached again each time.
		mAdapter = new OrderListAdapter(getActivity(), orderList);
		mAdapter.handler = handler;
		listOrder.setAdapter(mAdapter);
		mAdapter.setBtnMomeBuy_OnClickListener(mAdapter_btnMomeBuy_OnClickListener);
		mAdapter.setBtnComment_OnClickListener(mAdapter_btnComment_OnClickListener);
		mAdapter.setBtnCancelOrder_OnClickListener(mAdapter_btnCancelOrder_OnClickListener);
		mAdapter.setBtnPay_OnClickListener(mAdapter_btnPay_OnClickListener);
		mAdapter.setBtnChangOrder_OnClickListener(mAdapter_btnChangOrder_OnClickListener);
		mAdapter.setBtnOrderNavigate_OnClickListener(mAdapter_btnOrderNavigate_OnClickListener);
		mAdapter.setBtnViewInfo_OnClickListener(mAdapter_ViewInfo_OnClickListener);
		mAdapter.setBtnSubmit_OnClickListener(mAdapter_Submit_OnClickListener);
		mAdapter.refreshOrderListAdapter();
	}
	

	
	/**
	 * Toggles the inline buy box on the row at position. The fetched goods is stored first. If it
	 * has car models and none is selected, the first entry's car_model becomes the selection.
	 * Example: on the first tap isShowBuyBox goes from false to true and buyGoods is kept; on the
	 * second tap it goes back to false and buyGoods is cleared to null.
	 */
	private void MoreBuy(Goods buyGoods, int position) {
		@SuppressWarnings("unchecked")
		CommListItem<OrderDetail> item = (CommListItem<OrderDetail>)mAdapter.getItem(position);
		item.data.buyGoods = buyGoods;
		if ((item.data.buyGoods.cxjs.size()>0) && 
				((item.data.buyGoods.sel_car_model==null) || (item.data.buyGoods.sel_car_model.length()==0)))
			item.data.buyGoods.sel_car_model = item.data.buyGoods.cxjs.get(0).car_model;
		item.data.isShowBuyBox = !item.data.isShowBuyBox;
		if(!item.data.isShowBuyBox)
			item.data.buyGoods = null;
		mAdapter.notifyDataSetChanged();
	}
	

	/**
	 * Plain row taps do nothing; every action on a row goes through the adapter's buttons.
	 */
	private AdapterView.OnItemClickListener listorder_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};
		
	//订单列表显示更多点击事件
		
	private View.OnClickListener mAdapter_btnMomeBuy_OnClickListener = new View.OnClickListener() {
		// Fetches goods for the row's goods_id on a pooled thread, then posts MoreBuy back to the
		// handler. Only the first goods returned is used; an empty list leaves the row unchanged,
		// and a service failure is only logged.
		@Override
		public void onClick(final View v) {
			@SuppressWarnings("unchecked")
			final CommListItem<FengCCDataModel.OrderDetail> item = (CommListItem<FengCCDataModel.OrderDetail>)mAdapter.getItem((int)v.getTag());
			ThreadPoolHelper.execInCached(new Runnable() {
				@Override
				public void run() {
					try {
						// The row position is read from the tag inside the worker so that the
						// posted runnable can capture it as a final value.
						final int position = (int) v.getTag();
						final List<Goods> list = FengCCService.getInstance().getGoodsList(item.data.goods_id);
						handler.post(new Runnable() {							
							@Override
							public void run() {
								if (list.size() > 0)
									MoreBuy(list.get(0),position); 
							}
						});
					} catch (Exception e) {
						LogHelper.e(TAG, "", e);
					}		
				}
			});	
		}
	};
		
	//订单列表评价事件
		
	private View.OnClickListener mAdapter_btnComment_OnClickListener = new View.OnClickListener() {
		// Hands data to ActCommentOrder through static fields of BimpImage rather than intent
		// extras. The selected-bitmap list is emptied and detailid is set to this row's
		// order_detail_id before the activity starts.
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			final CommListItem<FengCCDataModel.OrderDetail> item = (CommListItem<FengCCDataModel.OrderDetail>)mAdapter.getItem((int)v.getTag());
			Intent intent = new Intent(getActivity(), ActCommentOrder.class);//我的评价活动
			com.calvevo.fengcc.adapter.BimpImage.tempSelectBitmap.clear();
			com.calvevo.fengcc.adapter.BimpImage.detailid = item.data.order_detail_id ;
			startActivity(intent);		
		}
	};
	
	/**
	 * Opens the goods detail screen for the row's goods_id, passed under the "Goods_ID" extra.
	 */
	private View.OnClickListener mAdapter_ViewInfo_OnClickListener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			final CommListItem<FengCCDataModel.OrderDetail> item = (CommListItem<FengCCDataModel.OrderDetail>)mAdapter.getItem((int)v.getTag());
			Intent intent = new Intent(getActivity(), ActViewgoods.class);
			intent.putExtra("Goods_ID", item.data.goods_id);
			startActivity(intent);		
		}
	};
	
	
		
	//购物车中订单进入提交
	
	private View.OnClickListener mAdapter_Submit_OnClickListener = new View.OnClickListener() {
		// Submission only proceeds when spec_goods_id is the literal text "null"; any other value
		// shows the order_morebuy_failed toast and sends nothing.
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(final View v) {
			final CommListItem<FengCCDataModel.OrderDetail> item = (CommListItem<FengCCDataModel.OrderDetail>)mAdapter.getItem((int)v.getTag());
			if (!item.data.spec_goods_id.equals("null")){
				Toast.showToast(getActivity(), getActivity().getResources().getText(R.string.order_morebuy_failed));
			}
			else{
				final Toast t = Toast.showToast(getActivity(), getActivity().getResources().getText(R.string.submting));
				ThreadPoolHelper.execInCached(new Runnable() {
					@Override
					public void run() {
						try {
							// Single-element lists are joined with commas, so each joined string
							// holds one value and no comma. The quantity is cast to int, so a num
							// of 2.0 is sent as "2", and a missing car model is sent as "". If
							// buyGoods was never set by MoreBuy, reading it throws, and the outer
							// catch posts submit_failed.
							final List<String> arr_goods_ids = new ArrayList<String>();
							final List<String> arr_goods_nums = new ArrayList<String>();
							final List<String> arr_car_models = new ArrayList<String>();
							arr_goods_ids.add(item.data.goods_id);
							arr_goods_nums.add(String.valueOf((int)item.data.num));
							if(item.data.buyGoods.sel_car_model == null ){
								arr_car_models.add("");
							}
							else{
								arr_car_models.add(item.data.buyGoods.sel_car_model);
							}
							final String goods_ids = StringHelper.join(arr_goods_ids.toArray(new String[0]), ",");
							final String goods_nums = StringHelper.join(arr_goods_nums.toArray(new String[0]), ",");
							final String car_models = StringHelper.join(arr_car_models.toArray(new String[0]), ",");
							
							final JSONObject joResult = FengCCService.getInstance().submitOrderNormal(item.data.shop_id, goods_ids, goods_nums,car_models);
							// The return code is read on the worker thread; a response without it
							// throws into the outer catch.
							final String returncode = joResult.getString("returncode");
							
							handler.post(new Runnable() {							
								@Override
								public void run() {
									try{
										// A return code of "0000" means success. The response is
										// converted to an Order and saved locally, any "atten"
										// type/value pair is stored, and the pay prompt is shown.
										// On failure the server "msg" is shown if present,
										// otherwise a generic failure. Either way a remote sync
										// follows.
										if ("0000".equals(returncode))
										{
											Order newOrder = FengCCService.getInstance().convertJSON2OrderObject(joResult);
											SQLiteOper.getInstance(FrmOrder.this.getActivity()).saveOrderList(Arrays.asList(newOrder)); //保存到数据库
											JSONObject jatten = joResult.optJSONObject("atten");
											if(jatten != null)
												SQLiteOper.getInstance(FrmOrder.this.getActivity()).insertCarUserAtten(jatten.getString("atten_type"), jatten.getString("atten_value"));
											showPayTipDialog(newOrder.order_id);
										}
										else{
											if(joResult.has("msg"))
												android.widget.Toast.makeText(getActivity(),joResult.getString("msg"), android.widget.Toast.LENGTH_SHORT).show();
											else
												android.widget.Toast.makeText(getActivity(), R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
										}
										loadRemoteData();
									}
									catch (Exception ex)
									{
										LogHelper.e(TAG, "", ex);
									}	
								}
							});
						}
						catch (Exception ex)
						{
							LogHelper.e(TAG, "", ex);
							handler.post(new Runnable() {
								@Override
								public void run() {
									android.widget.Toast.makeText(getActivity(), R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
								}
							});
						}	
						finally {
							// Runs on the worker as soon as the result is posted or the failure
							// handled, so the progress toast closes whether the submit succeeded
							// or not.
							t.cancel();
						}
					}
				});	
			}
		}
	};
	
	//订单列表取消订单事件
		
	private View.OnClickListener mAdapter_btnCancelOrder_OnClickListener = new View.OnClickListener() {
		// Asks for confirmation first. Only the positive button calls cancelOrder; the negative
		// button and back-cancel do nothing beyond dismissing the dialog.
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			final CommListItem<FengCCDataModel.OrderDetail> item = (CommListItem<FengCCDataModel.OrderDetail>)mAdapter.getItem((int)v.getTag());
			Dialog alertDialog = new AlertDialog.Builder(getActivity()).
				    setTitle(R.string.confirm_cancel_order).
				    setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							cancelOrder(item.data.order_id);
						}
					}).
				    setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					}).
				    create();
				alertDialog.show();			
		}
	};	
	
	
	
	//订单列表付款监听
	private View.OnClickListener mAdapter_btnPay_OnClickListener = new View.OnClickListener() {
		// Opens payment for the row's order_id. No result is requested, so the list is refreshed
		// only by onResume on return.
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			final CommListItem<FengCCDataModel.OrderDetail> item = (CommListItem<FengCCDataModel.OrderDetail>)mAdapter.getItem((int)v.getTag());
			Intent intent = new Intent(getActivity(), ActPayOrder.class);
			intent.putExtra("ORDER_ID", item.data.order_id);
			startActivity(intent);	
		}
	};
	
	//订单更多
	
	private View.OnClickListener mAdapter_btnChangOrder_OnClickListener = new View.OnClickListener() {
		// Started for a result so that onActivityResult can resync orders after the change screen
		// returns RESULT_OK.
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			final CommListItem<FengCCDataModel.OrderDetail> item = (CommListItem<FengCCDataModel.OrderDetail>)mAdapter.getItem((int)v.getTag());
			Intent intent = new Intent(getActivity(), ActChangeOrderList.class);
			intent.putExtra("ORDER_ID", item.data.order_id);
			startActivityForResult(intent, REQUESTCODE_CHANGEORDER);
		}
	};
	
	//线下交易导航
	private View.OnClickListener mAdapter_btnOrderNavigate_OnClickListener = new View.OnClickListener() {
		// Opens map navigation to the row's shop, passing shop_id under the key constant that
		// ActMapNavi defines.
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			final CommListItem<FengCCDataModel.OrderDetail> item = (CommListItem<FengCCDataModel.OrderDetail>)mAdapter.getItem((int)v.getTag());
			Intent intent = new Intent(getActivity(), ActMapNavi.class);
			intent.putExtra(ActMapNavi.SHOP_ID, item.data.shop_id);
			startActivity(intent);
		}
	};
	
	private PullListView.IXListViewListener listOrder_NewListViewListener = new PullListView.IXListViewListener() {

		// The sync only starts here and runs asynchronously, so the refresh indicator stops at
		// once. The list updates later, when the sync posts loadLocalData.
		@Override
		public void onRefresh() {
			loadRemoteData();
			listOrder.setRefreshTime(DateUtil.FormatDateTime(new Date()));	
			listOrder.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			
		}
	};
	
	
	/**
	 * Each tab listener highlights its own tab and reloads from SQLite only. The "all" tab passes
	 * null; the other four pass their filter text as written.
	 */
	private View.OnClickListener orderAll_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {	
			changeColor(orderAll);
			loadLocalData(null);
		}
	};
	
	private View.OnClickListener orderDzf_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeColor(orderDzf);
			loadLocalData("待支付");
		}
	};
	
	private View.OnClickListener orderDxf_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeColor(orderDxf);
			loadLocalData("待消费");
		}
	};
	
	private View.OnClickListener orderDpl_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeColor(orderDpl);
			loadLocalData("待评价");
		}
	};
	
	private View.OnClickListener orderOver_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeColor(orderOver);
			loadLocalData("已完成");
		}
	};
	
	/**
	 * Both buttons first reload with the current filter so the new order appears. OK then opens
	 * payment for order_id; cancel shows a long toast instead.
	 */
	private void showPayTipDialog(final String order_id){
		Dialog alertDialog = new AlertDialog.Builder(getActivity()).
			    setTitle(R.string.prompt).
			    setMessage(getResources().getString(R.string.submited_order_and_now_to_pay)).
			    setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						loadLocalData(curr_dmmc);
						Intent intent = new Intent(getActivity(), ActPayOrder.class);
						intent.putExtra("ORDER_ID", order_id);
						startActivity(intent);
					}
				}).
			    setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						loadLocalData(curr_dmmc);
						android.widget.Toast.makeText(getActivity(), R.string.later_to_order_list_to_pay, android.widget.Toast.LENGTH_LONG).show();
					}
				}).create();
			alertDialog.show();			
	}
	
	
	/**
	 * Cancels on the server first, and changes the local copy only when the server answers "0000",
	 * so a rejected cancel leaves the local order as it was. A failed service call is only logged.
	 */
	private void cancelOrder(final String order_id){
		//弹出等待圈
		final Toast t = Toast.showToast(getActivity(), getResources().getText(R.string.submting));
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject joResult = FengCCService.getInstance().cancelOrder(order_id);
					handler.post(new Runnable() {							
						@Override
						public void run() {
							try {
								if ("0000".equals(joResult.getString("returncode")))
								{
									SQLiteOper.getInstance(FrmOrder.this.getActivity()).cancelOrder(order_id);
									loadLocalData(curr_dmmc);
								}
								else{
									if(joResult.has("msg"))
										android.widget.Toast.makeText(getActivity(), joResult.getString("msg"), android.widget.Toast.LENGTH_SHORT).show();
									else
										android.widget.Toast.makeText(getActivity(), R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
								}
							}
							catch (Exception ex)
							{
								LogHelper.e(TAG, "", ex);
							}	
						}
					});
				}
				catch (Exception ex)
				{
					LogHelper.e(TAG, "", ex);
				}	
				finally {
					// Closes the progress toast on the worker whether the request succeeded or
					// threw.
					t.cancel();
				}
			}
		});	
	}	
	
	/**
	 * Each pass re-reads the newest local time stamp after saving, so the next request asks only
	 * for orders past what was just stored. The loop repeats while a batch has 200 or more orders.
	 * Example: batches of 200, 200 and 50 make three requests.
	 */
	private void loadRemoteData(){
		android.widget.Toast.makeText(getActivity(), R.string.querying, android.widget.Toast.LENGTH_SHORT).show();
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					List<Order> list = new ArrayList<Order>();	
			        do{
			      	  long localmaxtime_stamp = SQLiteOper.getInstance(FrmOrder.this.getActivity()).getOrderMaxTimeStamp(staff_id);
			      	  list = FengCCService.getInstance().getOrderList(localmaxtime_stamp);
			      	  //保存订单
			      	  SQLiteOper.getInstance(FrmOrder.this.getActivity()).saveOrderList(list);
			        }while(list.size() >= 200);
			        
			      	// 检查缺少的商品并获取
					final List<String> notexistsgoodsids = SQLiteOper.getInstance(FrmOrder.this.getActivity()).getNotExistsGoodsIDListFromOrder();
					final List<Goods> remoteGoodsList = FengCCService.getInstance().getGoodsList(StringHelper.join(notexistsgoodsids.toArray(new String[0]), ","));
					for (Goods item : remoteGoodsList){
						item.time_stamp = 0;
					}
					SQLiteOper.getInstance(FrmOrder.this.getActivity()).saveGoodsList(remoteGoodsList);
					
					//检查缺少的商铺并获取
					final List<String> notexistsshopids = SQLiteOper.getInstance(FrmOrder.this.getActivity()).getNotExistsShopIDListFromGoods();
					final List<Shop> remoteShopList = FengCCService.getInstance().getShopsList(StringHelper.join(notexistsshopids.toArray(new String[0]), ","));
					SQLiteOper.getInstance(FrmOrder.this.getActivity()).saveShopList(remoteShopList);
					
					// The reload runs on the handler's thread with the current filter, so the
					// visible tab shows the newly synced data.
					handler.post(new Runnable() {							
						@Override
						public void run() {
							loadLocalData(curr_dmmc);
						}
					});		
				}
				catch (Exception ex)
				{
					// Any failure anywhere in the sync ends it with only a log entry, and no
					// reload is posted.
					LogHelper.e(TAG, "", ex);
				}				
			}
		});
	}

}
