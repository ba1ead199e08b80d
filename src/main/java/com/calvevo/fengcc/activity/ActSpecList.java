/*
 * Shows a filterable list of special-price goods specs and lets the user pick one to order. The
 * filters for distance, rating sort, date and name live in selDistince, selPoint, selSpecDate and
 * qrySpecName. Each filter change calls loadRemoteData, which fetches on a pooled thread, stores
 * the results in SQLite, then posts loadLocalData to the UI thread to rebuild the adapter from the
 * database. Buy taps collect the chosen spec in htBuyGoodsSpec and update the total bar, and
 * btnSubmitOrder_OnClick sends that selection to the service and offers to open payment. Work on
 * pool threads reaches the views only through runnables posted to handler.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.SpecListAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel.CityGPS;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsSpec;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.Shop;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LocationHelper;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.StringHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ButtonListView;
import com.calvevo.fengcc.view.PullListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class ActSpecList extends Activity {
	private static String TAG = "ActSpecList";
	
	/**
	 * Request code checked in onActivityResult for a city picked on another screen; that result
	 * carries a CityGPS under the "Result" extra.
	 */
	private final static int REQUESTCODE_SELECTCITY = 1000;

	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;
	/*-----------------------------*/
	private TextView tvDistince;
	private View imgDistinceIndicator;
	private View llDistince;
	private ImageButton btnDistince2km;
	private ImageButton btnDistince3km;
	private ImageButton btnDistince5km;
	private ImageButton btnDistince10km;
	private ImageButton btnDistinceAllkm;

	/*-----------------------------*/
	private TextView tvPoint;
	private View imgPointIndicator;
	private View llPoint;
	private Button btnPointAll;
	private Button btnPointBestPoint;
	private Button btnPointBestAtten;

	/*-----------------------------*/
	private TextView tvSpecDate;
	private View imgSpecDateIndicator;
	private View llSpecDate;
	private Button btnSpecDateAll;
	private Button btnSpecDate0;
	private Button btnSpecDate1;
	private Button btnSpecDate2;
	private Button btnSpecDate3;
	private Button btnSpecDate4;
	private Button btnSpecDate5;
	private Button btnSpecDate6;

	/*-----------------------------*/
	private View imgQueryIndicator;
	private View llQuery;
	private EditText etQryGoodsName;
	/*-----------------------------*/

	private ButtonListView lvSpec;

	private View viewTotalBuyBox;
	private TextView tvSelNum;
	private TextView tvCost;

	private SpecListAdapter mAdapter;

	/**
	 * True only while initView runs. The filter click handlers check it, so the performClick calls
	 * that set the defaults update state and highlights without each one starting a remote load.
	 */
	private boolean isInitView = false;

	private int selDistince = 0; // 2--2公里 3--3公里 5--5公里 10--10公里 100--全部
	private int selPoint = 0; // 0--全部 1--最佳好评 2最佳关注
	private Date selSpecDate = null; // null--全部，否则为所选日期
	/**
	 * Name filter sent with remote queries; it stays empty until the user submits text from
	 * etQryGoodsName.
	 */
	private String qrySpecName = "";

	/**
	 * Specs the user chose to buy, keyed by spec_id. The buy handler adds a spec only while the
	 * table is empty, so it holds at most one entry; loadLocalData replaces it and the pay dialog
	 * clears it.
	 */
	private Hashtable<String, GoodsSpec> htBuyGoodsSpec = new Hashtable<String, GoodsSpec>();

	/**
	 * Created during construction on the thread that builds the activity, so runnables that pool
	 * threads post to it run where the views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speclist);

		// initView must run first, because it sets the default filter values that the loads in
		// initData read.
		this.initView();
		this.initData();
	}

	private void initView() {
		this.isInitView = true;
		
		this.btnBack = (Button) this.findViewById(R.id.btnBack);
		this.lblTitle = (TextView) this.findViewById(R.id.lblTitle);
		this.btnTop = (Button) this.findViewById(R.id.btnTop);

		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.tejia_goods);
		btnTop.setVisibility(View.VISIBLE);
		btnTop.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.map_addr), null);

		/*-----------------------------*/
		this.tvDistince = (TextView) this.findViewById(R.id.tvDistince);
		this.imgDistinceIndicator = this.findViewById(R.id.imgDistinceIndicator);
		this.tvPoint = (TextView) this.findViewById(R.id.tvPoint);
		this.imgPointIndicator = this.findViewById(R.id.imgPointIndicator);
		this.tvSpecDate = (TextView) this.findViewById(R.id.tvSpecDate);
		this.imgSpecDateIndicator = this
				.findViewById(R.id.imgSpecDateIndicator);
		this.imgQueryIndicator = this.findViewById(R.id.imgQueryIndicator);

		this.llDistince = findViewById(R.id.llDistince);
		this.btnDistince2km = (ImageButton) this.findViewById(R.id.btnDistince2km);
		this.btnDistince3km = (ImageButton) this.findViewById(R.id.btnDistince3km);
		this.btnDistince5km = (ImageButton) this.findViewById(R.id.btnDistince5km);
		this.btnDistince10km = (ImageButton) this.findViewById(R.id.btnDistince10km);
		this.btnDistinceAllkm = (ImageButton) this.findViewById(R.id.btnDistinceAllkm);

		this.llPoint = this.findViewById(R.id.llPoint);
		this.btnPointAll = (Button) this.findViewById(R.id.btnPointAll);
		this.btnPointBestPoint = (Button) this.findViewById(R.id.btnPointBestPoint);
		this.btnPointBestAtten = (Button) this.findViewById(R.id.btnPointBestAtten);

		this.llSpecDate = this.findViewById(R.id.llSpecDate);
		this.btnSpecDateAll = (Button) this.findViewById(R.id.btnSpecDateAll);
		this.btnSpecDate0 = (Button) this.findViewById(R.id.btnSpecDate0);
		this.btnSpecDate1 = (Button) this.findViewById(R.id.btnSpecDate1);
		this.btnSpecDate2 = (Button) this.findViewById(R.id.btnSpecDate2);
		this.btnSpecDate3 = (Button) this.findViewById(R.id.btnSpecDate3);
		this.btnSpecDate4 = (Button) this.findViewById(R.id.btnSpecDate4);
		this.btnSpecDate5 = (Button) this.findViewById(R.id.btnSpecDate5);
		this.btnSpecDate6 = (Button) this.findViewById(R.id.btnSpecDate6);

		this.llQuery = this.findViewById(R.id.llQuery);

		this.etQryGoodsName = (EditText) this.findViewById(R.id.etQryGoodsName);
		this.etQryGoodsName.setOnEditorActionListener(
				etQryGoodsName_OnEditorActionListener);

		this.lvSpec = (ButtonListView) this.findViewById(R.id.lvSpec);
		this.lvSpec.setHandler(handler);
		this.lvSpec.setXListViewListener(lvSpec_XListViewListener);
		this.lvSpec.setOnItemClickListener(lvSpec_OnItemClickListener);

		this.viewTotalBuyBox = findViewById(R.id.viewTotalBuyBox);
		this.tvSelNum = (TextView) findViewById(R.id.tvSelNum);
		this.tvCost = (TextView) findViewById(R.id.tvCost);
		// 初始化值
		if (LocationHelper.getLastKnownLocation() == null) {
			// Without a known location there is no origin to measure from, so the all-distance
			// option is chosen; with a fix, 10 km is the default.
			btnDistinceAllkm.performClick();
		} else {
			btnDistince10km.performClick();
		}
		
		btnPointAll.performClick();
		
		// Labels the seven date buttons with today and the next six days in yyyyMMdd. One day is
		// 60*60*24*1000 = 86,400,000 ms, and six days give 518,400,000, which is still within int
		// range. The date handlers later parse these labels back into selSpecDate.
		Date d = new Date();
		btnSpecDate0.setText(DateUtil.FormatDateTime(d, "yyyyMMdd"));
		btnSpecDate1.setText(DateUtil.FormatDateTime(new Date(d.getTime() + (60 * 60 * 24 * 1000)), "yyyyMMdd"));
		btnSpecDate2.setText(DateUtil.FormatDateTime(new Date(d.getTime() + (60 * 60 * 24 * 2 * 1000)), "yyyyMMdd"));
		btnSpecDate3.setText(DateUtil.FormatDateTime(new Date(d.getTime() + (60 * 60 * 24 * 3 * 1000)), "yyyyMMdd"));
		btnSpecDate4.setText(DateUtil.FormatDateTime(new Date(d.getTime() + (60 * 60 * 24 * 4 * 1000)), "yyyyMMdd"));
		btnSpecDate5.setText(DateUtil.FormatDateTime(new Date(d.getTime() + (60 * 60 * 24 * 5 * 1000)), "yyyyMMdd"));
		btnSpecDate6.setText(DateUtil.FormatDateTime(new Date(d.getTime() + (60 * 60 * 24 * 6 * 1000)), "yyyyMMdd"));
		
		btnSpecDateAll.performClick();
		
		// Makes sure every drop-down panel and tab indicator starts hidden after the default
		// selections above.
		this.resetTabMenuButton();

		// Cleared last, so that later taps on the filter buttons do trigger loadRemoteData.
		this.isInitView = false;
	}

	private void initData() {
		// The city lookup and the remote fetch run on pool threads, while loadLocalData fills the
		// list at once from whatever the database already holds.
		this.getCurrCity();

		this.loadLocalData();

		this.loadRemoteData();

	}

	private void loadLocalData() {
		// Uses the last fix's longitude as jd and latitude as wd for the query origin, or 0,0 when
		// there is no fix.
		Location locCurr = LocationHelper.getLastKnownLocation();
		double jd = 0d, wd = 0d;
		if (locCurr != null) {
			jd = locCurr.getLongitude();
			wd = locCurr.getLatitude();
		}
		List<GoodsSpec> list = SQLiteOper.getInstance(this).getSpecList(
				selPoint, jd, wd, selDistince);
		// Gives each spec the first car model in its cxjs list as its chosen model when none is
		// set and the list is not empty; the order submit sends sel_car_model.
		for (int i = 0; i < list.size(); i++) {
			GoodsSpec item = list.get(i);
			if (item.cxjs.size() > 0
					&& (item.sel_car_model == null
							|| item.sel_car_model.length() == 0)) {
				item.sel_car_model = item.cxjs.get(0).car_model;
			}
		}
		// Only the "all" rating option re-sorts the list here by distance; the other options keep
		// the order that getSpecList returned.
		if (selPoint == 0) {
			// 默认排序为距离从近到远
			Collections.sort(list, new Comparator<GoodsSpec>() {
				@Override
				public int compare(GoodsSpec spec1, GoodsSpec spec2) {
					double d1 = LocationHelper.getDistinceKm(spec1.shop.jd,
							spec1.shop.wd);
					double d2 = LocationHelper.getDistinceKm(spec2.shop.jd,
							spec2.shop.wd);
					// Sorts ascending, so a shop at 1.2 km comes before one at 3.5 km; equal
					// distances compare as 0.
					return (d1 == d2) ? 0 : (d1 > d2 ? 1 : -1);
				}
			});
		}
		// A new adapter is built on every reload, so per-row fields such as buyNum and
		// isShowBuyBox come from the newly loaded list objects.
		mAdapter = new SpecListAdapter(this, CommListItem.from(list));
		mAdapter.handler = handler;

		// The listeners below read the row position back from the clicked view's tag and pass it
		// to getItem.
		mAdapter.setBtnCommentNum_OnClickListener(
				mAdapter_BtnCommentNum_OnClickListener);
		mAdapter.setBtnOrderNum_OnClickListener(
				mAdapter_BtnOrderNum_OnClickListener);
		mAdapter.setBtnDistince_OnClickListener(
				mAdapter_BtnDistince_OnClickListener);
		mAdapter.setBuy_OnClickListener(mAdapter_Buy_OnClickListener);
		mAdapter.setBtnViewInfo_OnClickListener(mAdapter_ViewInfo_OnClickListener);

		lvSpec.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// Any pending purchase selection is dropped whenever the list is rebuilt, and the total
		// bar is hidden to match.
		htBuyGoodsSpec = new Hashtable<String, GoodsSpec>();
		viewTotalBuyBox.setVisibility(View.GONE);
	}

	private void loadRemoteData() {
		// Runs the fetch off the UI thread. The filter fields are read when the task runs, not
		// when it is queued.
		Toast.makeText(this, R.string.querying, Toast.LENGTH_SHORT).show();
		ThreadPoolHelper.execInCached(new Runnable() {

			@Override
			public void run() {
				try {
					Location locCurr = LocationHelper.getLastKnownLocation();
					double jd = 0d, wd = 0d;
					if (locCurr != null) {
						jd = locCurr.getLongitude();
						wd = locCurr.getLatitude();
					}
					List<GoodsSpec> remoteList = FengCCService.getInstance()
							.getSpecList(jd, wd, selDistince, selPoint,
									qrySpecName, selSpecDate);
					// Saves the fetched specs first. It then takes the shop id list the database
					// returns, sends those ids in one request as a comma-joined string such as
					// "a,b", and saves the shops it gets back.
					SQLiteOper.getInstance(ActSpecList.this)
							.saveSpecList(remoteList, true);
					List<String> notexistsshopids = SQLiteOper
							.getInstance(ActSpecList.this)
							.getNotExistsShopIDListFromGoods();
					List<Shop> remoteList2 = FengCCService.getInstance()
							.getShopsList(StringHelper.join(notexistsshopids
									.toArray(new String[0]), ","));
					SQLiteOper.getInstance(ActSpecList.this)
							.saveShopList(remoteList2);

					// 数据库列表改变
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Rebuilds the list on the UI thread only after both saves have gone
							// through; an exception anywhere above skips the reload and is only
							// logged.
							loadLocalData();

						}
					});
				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
				}
			}
		});

	}

	/**
	 * Attached to each row's order-count button, but its click does nothing.
	 */
	private View.OnClickListener mAdapter_BtnOrderNum_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private View.OnClickListener mAdapter_BtnCommentNum_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CommListItem<GoodsSpec> item = (CommListItem<GoodsSpec>) mAdapter
					.getItem((Integer) v.getTag());
			Intent intent = new Intent(ActSpecList.this, ActCommentList.class);
			intent.putExtra(ActCommentList.GOODS_ID, item.data.goods_id);
			// Passes the four-letter string "null" as the shop id, not a null reference.
			intent.putExtra(ActCommentList.SHOP_ID, "null");
			startActivity(intent);
		}
	};

	private View.OnClickListener mAdapter_BtnDistince_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CommListItem<GoodsSpec> item = (CommListItem<GoodsSpec>) mAdapter
					.getItem((Integer) v.getTag());
			Intent intent = new Intent(ActSpecList.this, ActMapNavi.class);
			// The map screen is keyed by the shop's staff_id.
			intent.putExtra(ActMapNavi.SHOP_ID, item.data.shop.staff_id);
			startActivity(intent);
		}
	};

	private View.OnClickListener mAdapter_ViewInfo_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CommListItem<GoodsSpec> item = (CommListItem<GoodsSpec>) mAdapter
					.getItem((Integer) v.getTag());
			Intent intent = new Intent(ActSpecList.this, ActViewgoods.class);
			intent.putExtra("Goods_ID", item.data.goods_id);
			startActivity(intent);
		}
	};

	private View.OnClickListener mAdapter_Buy_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads item.data.buyNum as it stands when the tap arrives. A positive count adds the
			// spec only if nothing is held yet. If any spec, this one included, is already held,
			// the count is lowered by one and a toast is shown, which limits each order to one
			// spec. A count of zero removes the spec.
			CommListItem<GoodsSpec> item = (CommListItem<GoodsSpec>) mAdapter
					.getItem((Integer) v.getTag());
			if (item.data.buyNum > 0) {
				if (htBuyGoodsSpec.size() == 0) {
					htBuyGoodsSpec.put(item.data.spec_id, item.data);
				} else {
					item.data.buyNum--;
					Toast.makeText(ActSpecList.this,
							R.string.only_can_buy_one_by_one, Toast.LENGTH_SHORT).show();
				}
			} else {
				htBuyGoodsSpec.remove(item.data.spec_id);
			}
			// Totals are recomputed from the table, not from the list: with buyNum 2 at unit price
			// 15.5, the bar shows 2 selected and "￥ 31.00".
			int sum_selnum = 0;
			double sum_cost = 0d;
			Enumeration<GoodsSpec> em = htBuyGoodsSpec.elements();
			while (em.hasMoreElements()) {
				GoodsSpec g = em.nextElement();
				sum_selnum += g.buyNum;
				sum_cost += g.buyNum * g.getUnitPrice();
			}
			tvSelNum.setText(String.format("%s %d", getResources().getString(R.string.selected), sum_selnum));
			tvCost.setText(String.format("￥ %.2f", sum_cost));
			// The bar is hidden whenever nothing is selected, including after the last spec has
			// been removed.
			if (sum_selnum > 0) {
				viewTotalBuyBox.setVisibility(View.VISIBLE);
			} else {
				viewTotalBuyBox.setVisibility(View.GONE);
			}
		}
	};

	private TextView.OnEditorActionListener etQryGoodsName_OnEditorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action, such as the keyboard's search or done key, runs the query without
			// checking isInitView; returning true marks the action as handled.
			qrySpecName = etQryGoodsName.getText().toString();
			loadRemoteData();
			resetTabMenuButton();
			
			InputMethodManager inputManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard that was opened for the query field.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return true;
		}
	};
	
	private OnItemClickListener lvSpec_OnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Looks the item up by the row id the list reports, not by position.
			CommListItem<GoodsSpec> item = (CommListItem<GoodsSpec>) mAdapter
					.getItem((int) id);
			// A spec whose consumed count has reached its stock is sold out and only shows a
			// toast; otherwise the row's buy box toggles open or closed.
			if (item.data.consume_num >= item.data.num) {
				Toast.makeText(ActSpecList.this, R.string.sales_over,
						Toast.LENGTH_SHORT).show();
			}else {
				item.data.isShowBuyBox = !item.data.isShowBuyBox;
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private PullListView.IXListViewListener lvSpec_XListViewListener = new PullListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// stopRefresh runs right away, so the pull indicator closes before the background
			// fetch finishes.
			loadRemoteData();
			lvSpec.setRefreshTime(DateUtil.FormatDateTime(new Date()));
			lvSpec.stopRefresh();
		}

		@Override
		public void onLoadMore() {

		}
	};

	public void btnBack_OnClick(View v) {
		this.finish();
	}

	public void btnTop_OnClick(View v) {
		Intent intent = new Intent(this, ActShopListMap.class);
		startActivity(intent);
	}

	/*-----------------------------*/
	private void getCurrCity() {
		// Resolves the city name on a pool thread, using the unknown-city string resource as the
		// fallback, then posts the name to the top button's label on the UI thread.
		ThreadPoolHelper.execInCached(new Runnable() {

			@Override
			public void run() {
				final String city = LocationHelper
						.getCurrBaiduAddrCity(getResources().getString(R.string.unkown));
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ActSpecList.this.btnTop.setText(city);
						}
					});

				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled; a cancelled pick leaves the manual location as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_SELECTCITY:
				CityGPS cg = (CityGPS) data
						.getSerializableExtra("Result");
				// The auto-locate entry clears LocationHelper.manualSelLocation. Any other city
				// sets it from the city's jd longitude and wd latitude.
				if ("自动定位".equals(cg.city)) {
					LocationHelper.manualSelLocation = null;
				}else {
					LocationHelper.manualSelLocation = new Location("gps");
					LocationHelper.manualSelLocation.setLongitude(cg.jd);
					LocationHelper.manualSelLocation.setLatitude(cg.wd);
				}
				// Only the city label is refreshed here; the list is not reloaded.
				getCurrCity();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides all four drop-down panels and their tab indicators. It runs before one panel is opened
	 * and after any filter choice.
	 */
	private void resetTabMenuButton() {
		imgDistinceIndicator.setVisibility(View.GONE);
		imgPointIndicator.setVisibility(View.GONE);
		imgSpecDateIndicator.setVisibility(View.GONE);
		imgQueryIndicator.setVisibility(View.GONE);
		
		llDistince.setVisibility(View.GONE);
		llPoint.setVisibility(View.GONE);
		llSpecDate.setVisibility(View.GONE);
		llQuery.setVisibility(View.GONE);
	}

	public void btnDistince_OnClick(View v) {
		// Visibility is read before the reset, so tapping an open tab closes it and tapping a
		// closed tab opens it alone; the other three tab handlers work the same way.
		int oldvisible = llDistince.getVisibility();
		this.resetTabMenuButton();
		if (oldvisible == View.GONE) {
			imgDistinceIndicator.setVisibility(View.VISIBLE);
			llDistince.setVisibility(View.VISIBLE);
		}
	}

	public void btnPoint_OnClick(View v) {
		int oldvisible = llPoint.getVisibility();
		this.resetTabMenuButton();
		if (oldvisible == View.GONE) {
			imgPointIndicator.setVisibility(View.VISIBLE);
			llPoint.setVisibility(View.VISIBLE);
		}
	}

	public void btnSpecDate_OnClick(View v) {
		int oldvisible = llSpecDate.getVisibility();
		this.resetTabMenuButton();
		if (oldvisible == View.GONE) {
			imgSpecDateIndicator.setVisibility(View.VISIBLE);
			llSpecDate.setVisibility(View.VISIBLE);
		}
	}

	public void btnQuery_OnClick(View v) {
		int oldvisible = llQuery.getVisibility();
		this.resetTabMenuButton();
		if (oldvisible == View.GONE) {
			imgQueryIndicator.setVisibility(View.VISIBLE);
			llQuery.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows every distance option as unselected, after which btnDistinceItem_OnClick marks only
	 * the tapped one.
	 */
	private void resetDistinceBtn() {
		btnDistince2km.setImageResource(R.drawable.kongxinyuan);
		btnDistince3km.setImageResource(R.drawable.kongxinyuan);
		btnDistince5km.setImageResource(R.drawable.kongxinyuan);
		btnDistince10km.setImageResource(R.drawable.kongxinyuan);
		btnDistinceAllkm.setImageResource(R.drawable.kongxinyuan);
	}

	private void btnDistinceItem_OnClick(View v) {
		resetDistinceBtn();
		((ImageButton) v).setImageResource(R.drawable.shixinyuan);
		// The tapped button's tag supplies the label shown in the distance tab.
		tvDistince.setText(v.getTag().toString());
		resetTabMenuButton();
	}

	/**
	 * Each distance handler sets selDistince after the shared UI update and reloads only once
	 * initView has finished.
	 */
	public void btnDistince2km_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		selDistince = 2;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnDistince3km_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		selDistince = 3;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnDistince5km_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		selDistince = 5;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnDistince10km_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		selDistince = 10;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnDistinceAllkm_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		// 100 is the all-distance value that is passed to both the local and the remote queries.
		selDistince = 100;
		if (!isInitView)
			loadRemoteData();
	}

	private void resetPointBtn() {
		btnPointAll.setTextColor(Color.BLACK);
		btnPointBestPoint.setTextColor(Color.BLACK);
		btnPointBestAtten.setTextColor(Color.BLACK);
	}

	/**
	 * Highlights the tapped rating option, copies its text into the rating tab and closes the
	 * panels.
	 */
	private void btnPointItem_OnClick(View v) {
		resetPointBtn();
		((Button) v).setTextColor(getResources().getColor(R.color.cf5860f));
		tvPoint.setText(((Button) v).getText());
		resetTabMenuButton();
	}

	public void btnPointAll_OnClick(View v) {
		btnPointItem_OnClick(v);
		selPoint = 0;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnPointBestPoint_OnClick(View v) {
		btnPointItem_OnClick(v);
		selPoint = 1;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnPointBestAtten_OnClick(View v) {
		btnPointItem_OnClick(v);
		selPoint = 2;
		if (!isInitView)
			loadRemoteData();
	}

	private void resetSpecDateBtn() {
		btnSpecDateAll.setTextColor(Color.BLACK);
		btnSpecDate0.setTextColor(Color.BLACK);
		btnSpecDate1.setTextColor(Color.BLACK);
		btnSpecDate2.setTextColor(Color.BLACK);
		btnSpecDate3.setTextColor(Color.BLACK);
		btnSpecDate4.setTextColor(Color.BLACK);
		btnSpecDate5.setTextColor(Color.BLACK);
		btnSpecDate6.setTextColor(Color.BLACK);
	}

	private void btnSpecDateItem_OnClick(View v) {
		resetSpecDateBtn();
		((Button) v).setTextColor(getResources().getColor(R.color.cf5860f));
		// The all-dates button's text is shown as it is. A date button's eight-character yyyyMMdd
		// label is cut to characters 2 through 7, which drops the first two year digits so the tab
		// shows yyMMdd.
		if (v == btnSpecDateAll) {
			tvSpecDate.setText(((Button) v).getText());
		}else {
			tvSpecDate.setText(((Button) v).getText().subSequence(2, 8));
		}	
		
		resetTabMenuButton();
	}

	public void btnSpecDateAll_OnClick(View v) {
		btnSpecDateItem_OnClick(v);
		// null puts no date limit on the remote query.
		selSpecDate = null;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnSpecDate0_OnClick(View v) {
		btnSpecDateItem_OnClick(v);
		// Parses the button's own yyyyMMdd label back into a Date, so the chosen day is the one
		// printed on the button.
		selSpecDate = DateUtil.toDate(((Button) v).getText().toString(), "yyyyMMdd");
		if (!isInitView)
			loadRemoteData();
	}

	public void btnSpecDate1_OnClick(View v) {
		btnSpecDateItem_OnClick(v);
		selSpecDate = DateUtil.toDate(((Button) v).getText().toString(), "yyyyMMdd");
		if (!isInitView)
			loadRemoteData();
	}

	public void btnSpecDate2_OnClick(View v) {
		btnSpecDateItem_OnClick(v);
		selSpecDate = DateUtil.toDate(((Button) v).getText().toString(), "yyyyMMdd");
		if (!isInitView)
			loadRemoteData();
	}

	public void btnSpecDate3_OnClick(View v) {
		btnSpecDateItem_OnClick(v);
		selSpecDate = DateUtil.toDate(((Button) v).getText().toString(), "yyyyMMdd");
		if (!isInitView)
			loadRemoteData();
	}

	public void btnSpecDate4_OnClick(View v) {
		btnSpecDateItem_OnClick(v);
		selSpecDate = DateUtil.toDate(((Button) v).getText().toString(), "yyyyMMdd");
		if (!isInitView)
			loadRemoteData();
	}

	public void btnSpecDate5_OnClick(View v) {
		btnSpecDateItem_OnClick(v);
		selSpecDate = DateUtil.toDate(((Button) v).getText().toString(), "yyyyMMdd");
		if (!isInitView)
			loadRemoteData();
	}

	public void btnSpecDate6_OnClick(View v) {
		btnSpecDateItem_OnClick(v);
		selSpecDate = DateUtil.toDate(((Button) v).getText().toString(), "yyyyMMdd");
		if (!isInitView)
			loadRemoteData();
	}

	public void btnShopNameQuery_OnClick(View v) {
		// Unlike the editor listener, this path checks isInitView before loading.
		qrySpecName = etQryGoodsName.getText().toString();
		resetTabMenuButton();
		if (!isInitView)
			loadRemoteData();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/*-----------------------------*/
	public void btnSubmitOrder_OnClick(View v) {
		// The app's own toast is shown while submitting and is cancelled in the finally block
		// whether the request succeeds or throws.
		final com.calvevo.fengcc.common.Toast t = com.calvevo.fengcc.common.Toast.showToast(
				ActSpecList.this,
				getResources().getText(R.string.submting));
		ThreadPoolHelper.execInCached(new Runnable() {
			public void run() {
				try {

					// Three parallel lists keep position i for the id, count and car model of the
					// same spec, and are later joined into comma strings such as "s1,s2" and
					// "1,2".
					List<String> arr_spec_ids = new ArrayList<String>();
					List<String> arr_spec_nums = new ArrayList<String>();
					List<String> arr_car_models = new ArrayList<String>();
					String shop_id = "";
					// Iterates over a copy of the values. shop_id ends up as the last spec's shop,
					// and since the table holds at most one spec, that is the only shop.
					for (GoodsSpec g : new ArrayList<GoodsSpec>(htBuyGoodsSpec.values())) {
						shop_id = g.shop.staff_id;
						arr_spec_ids.add(g.spec_id);
						arr_spec_nums.add(String.valueOf(g.buyNum));
						// An empty string keeps a slot for a spec without a car model, so the
						// three lists stay aligned.
						if (g.sel_car_model == null) {
							arr_car_models.add("");
						} else {
							arr_car_models.add(g.sel_car_model);
						}
					}

					final String spec_ids = StringHelper.join(arr_spec_ids
							.toArray(new String[] {}), ",");
					final String spec_nums = StringHelper.join(arr_spec_nums
							.toArray(new String[] {}), ",");
					final String car_models = StringHelper.join(arr_car_models
							.toArray(new String[] {}), ",");

					final JSONObject joResult = FengCCService.getInstance()
							.submitOrderSpec(shop_id, spec_ids, spec_nums, car_models);
					// getString throws when returncode is absent; the outer catch then logs it and
					// no message is shown.
					final String returncode = joResult.getString("returncode");

					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Reloads whatever the outcome. The reload posts loadLocalData,
								// which replaces htBuyGoodsSpec and hides the total bar.
								loadRemoteData();
								// "0000" is the success code: the returned order is stored
								// locally, any atten values are saved and the pay prompt opens.
								// Otherwise the server's msg is shown if present, or else a
								// generic failure text.
								if ("0000".equals(returncode)) {
									Order newOrder = FengCCService
											.getInstance()
											.convertJSON2OrderObject(joResult);
									SQLiteOper.getInstance(ActSpecList.this)
											.saveOrderList(
													Arrays
															.asList(new Order[] { newOrder }));
									// 更新车主关注参数到本地
									JSONObject jatten = joResult
											.optJSONObject("atten");
									if (jatten != null) {
										SQLiteOper
												.getInstance(ActSpecList.this)
												.insertCarUserAtten(
														jatten
																.getString("atten_type"),
														jatten
																.getString("atten_value"));
									}
									showPayTipDialog(newOrder.order_id);
								} else if (joResult.has("msg")) {
									Toast.makeText(
											ActSpecList.this,
											joResult.getString("msg"),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											ActSpecList.this,
											R.string.submit_failed,
											Toast.LENGTH_SHORT).show();
								}
							}

							catch (Exception e) {
								LogHelper.e(TAG, "", e);
							}
						}
					});

				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
				} finally {
					// 关闭上面提示对话框
					t.cancel();
				}
			}
		});
	}

	/**
	 * Asks whether to pay the new order now. Both buttons clear the purchase selection; OK opens
	 * ActPayOrder with the order id under "ORDER_ID", and cancel only shows a reminder.
	 */
	private void showPayTipDialog(final String order_id) {
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.prompt)
				.setMessage(getResources().getString(R.string.submited_order_and_now_to_pay))
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								htBuyGoodsSpec.clear();
								Intent intent = new Intent(ActSpecList.this,
										ActPayOrder.class);
								intent.putExtra("ORDER_ID", order_id);
								startActivity(intent);
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								htBuyGoodsSpec.clear();
								Toast.makeText(
										ActSpecList.this,
										R.string.later_to_order_list_to_pay,
										Toast.LENGTH_LONG).show();
							}
						}).create();
		alertDialog.show();
	}
	
}
