/*
 * Shows a list of shops filtered by a distance radius, a sort mode and an optional name query, and
 * lets the user open a shop's details, comments or map route. Filter state lives in selDistince,
 * selPoint and qryShopName, which both the local SQLite read and the remote fetch use. Each load
 * first shows shops cached in the database, then fetches from FengCCService on a pooled thread,
 * saves the result to the database and re-reads it on the main thread through handler. During
 * initView the isInitView flag lets the default filter buttons be clicked in code without starting
 * a fetch, so initData makes the first load.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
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
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.ShopListAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LocationHelper;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ButtonListView;
import com.calvevo.fengcc.view.PullListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

//商户列表
public class ActShopList extends Activity {
	/**
	 * Log tag used when a background fetch fails.
	 */
	private static String TAG = ActShopList.class.getSimpleName();
	private static final int REQUESTCODE_SELECTCITY = 1000;

	/**
	 * True only while initView runs; every filter handler checks it so that the simulated default
	 * clicks select a filter without starting a remote fetch before initData.
	 */
	private boolean isInitView = false;
	/**
	 * Radius in km sent to both the database and the service: 2, 3, 5 or 10, or 100 for the "all"
	 * option.
	 */
	private int selDistince = 0;
	/**
	 * Sort mode: 0 (all, sorted here by distance), 1 or 2, set by the three point buttons.
	 */
	private int selPoint = 0;
	/**
	 * Name filter, taken from etQryShopName on an editor action or the query button.
	 */
	private String qryShopName = "";

	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;

	private TextView tvDistince;
	private View imgDistinceIndicator;
	private TextView tvPoint;
	private View imgPointIndicator;
	private View imgQueryIndicator;

	private View llDistince;
	private ImageButton btnDistince2km;
	private ImageButton btnDistince3km;
	private ImageButton btnDistince5km;
	private ImageButton btnDistince10km;
	private ImageButton btnDistinceAllkm;

	private View llPoint;
	private Button btnPointAll;
	private Button btnPointBestPoint;
	private Button btnPointBestAtten;
	private View llQuery;
	private EditText etQryShopName;

	private ButtonListView lvShop;

	private ShopListAdapter mAdapter;
	
	/**
	 * Created with the activity, so runnables posted from pool threads run on the main thread; it
	 * is also handed to the list view and the adapter.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		// Views must be bound before initData, because loading fills lvShop and getCurrCity writes
		// to btnTop.
		initView();
		initData();
	}

	private void initView() {
		isInitView = true;
		btnBack = (Button) findViewById(R.id.btnBack);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		btnTop = (Button) findViewById(R.id.btnTop);
		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.shanghu);
		btnTop.setVisibility(View.VISIBLE);
		btnTop.setCompoundDrawablesWithIntrinsicBounds(null, null,
				this.getResources().getDrawable(R.drawable.map_addr), null);

		tvDistince = (TextView) findViewById(R.id.tvDistince);
		imgDistinceIndicator = findViewById(R.id.imgDistinceIndicator);
		tvPoint = (TextView) findViewById(R.id.tvPoint);
		imgPointIndicator = findViewById(R.id.imgPointIndicator);
		imgQueryIndicator = findViewById(R.id.imgQueryIndicator);
		llDistince = findViewById(R.id.llDistince);
		btnDistince2km = (ImageButton) findViewById(R.id.btnDistince2km);
		btnDistince3km = (ImageButton) findViewById(R.id.btnDistince3km);
		btnDistince5km = (ImageButton) findViewById(R.id.btnDistince5km);
		btnDistince10km = (ImageButton) findViewById(R.id.btnDistince10km);
		btnDistinceAllkm = (ImageButton) findViewById(R.id.btnDistinceAllkm);

		llPoint = findViewById(R.id.llPoint);
		btnPointAll = (Button) findViewById(R.id.btnPointAll);
		btnPointBestPoint = (Button) findViewById(R.id.btnPointBestPoint);
		btnPointBestAtten = (Button) findViewById(R.id.btnPointBestAtten);

		llQuery = findViewById(R.id.llQuery);
		etQryShopName = (EditText) findViewById(R.id.etQryShopName);
		etQryShopName.setOnEditorActionListener(etQryShopName_OnEditorActionListener);
		
		lvShop = (ButtonListView) findViewById(R.id.lvShop);
		lvShop.setHandler(handler);
		lvShop.setXListViewListener(lvShop_XListViewListener);
		lvShop.setOnItemClickListener(lvShop_OnItemClickListener);

		// Without a known location the "all" radius (100) is preselected; otherwise 10 km. The
		// click runs while isInitView is true, so the handler sets the filter without fetching.
		if (LocationHelper.getLastKnownLocation() == null){
			btnDistinceAllkm.performClick();
		}else{
			btnDistince10km.performClick();
		}
		btnPointAll.performClick();
		// Leaves every filter panel and indicator hidden at start.
		resetTabMenuButton();
		// From here on, user clicks on filter buttons trigger a remote fetch.
		isInitView = false;
	}

	private void initData() {
		// The city label is resolved in the background, cached shops show at once, and the remote
		// fetch then refreshes them.
		getCurrCity();
		loadLocalData();
		loadRemoteData();
	}
	
	private void loadLocalData(){
		// With no location, coordinates 0,0 are passed to the query.
		Location locCurr = LocationHelper.getLastKnownLocation();
		double jd = 0;
		double wd = 0;
		if (locCurr != null){
			jd = locCurr.getLongitude();
			wd = locCurr.getLatitude();
		}
		// Reads cached shops that match the current filters.
		List<FengCCDataModel.Shop> list = SQLiteOper.getInstance(this).getShopList100(jd,wd,selDistince,selPoint,qryShopName);
		// Only mode 0 is re-sorted here, by ascending distance from the current location; modes 1
		// and 2 keep the order the database returns.
		if (selPoint==0){
			Collections.sort(list,new Comparator<FengCCDataModel.Shop>(){
				@Override
				public int compare(FengCCDataModel.Shop shop1,
						FengCCDataModel.Shop shop2) {
					// For example, d1 = 1.2 and d2 = 3.5 return -1, so shop1 comes first; equal
					// distances return 0.
					double d1 = LocationHelper.getDistinceKm(shop1.jd, shop1.wd);
					double d2 = LocationHelper.getDistinceKm(shop2.jd, shop2.wd);
					if (d1 == d2)
						return 0;
					else if (d1 > d2)
						return 1;
					else
						return -1;
				}});
		}
		
		// A new adapter is built on every load, so the row button listeners are attached again and
		// each listener reads rows from the current mAdapter.
		mAdapter = new ShopListAdapter(this,CommListItem.from(list));
		mAdapter.handler = this.handler;
		mAdapter.setBtnPoint_OnClickListener(mAdapter_BtnPoint_OnClickListener);
		mAdapter.setBtnOrderNum_OnClickListener(mAdapter_BtnOrderNum_OnClickListener);
		mAdapter.setBtnDistince_OnClickListener(mAdapter_BtnDistince_OnClickListener);
		lvShop.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	private void loadRemoteData() {
		// The toast is shown on the calling (main) thread before the work moves to the pool.
		Toast.makeText(this, R.string.querying, Toast.LENGTH_SHORT).show();
		// The network call and the database write run off the main thread.
		ThreadPoolHelper.execInCached(new Runnable(){
			@Override
			public void run() {
				try {
					// The location is read again at fetch time, so it may differ from the one
					// loadLocalData used.
					Location locCurr = LocationHelper.getLastKnownLocation();
					double jd = 0;
					double wd = 0;
					if (locCurr != null){
						jd = locCurr.getLongitude();
						wd = locCurr.getLatitude();
					}
					// The filter fields are read when the task runs, so a filter changed after the
					// request was queued is used instead.
					List<FengCCDataModel.Shop> remoteList = FengCCService.getInstance().getShopList(jd,wd,selDistince,selPoint,qryShopName);
				    // Remote results go into SQLite first; the list on screen always comes from
				    // the database read, never straight from the service.
				    SQLiteOper.getInstance(ActShopList.this).saveShopList(remoteList);
				    // loadLocalData touches views, so it is posted back to the main thread.
				    handler.post(new Runnable(){
						@Override
						public void run() {
							loadLocalData();
						}});
				} catch (Exception e) {
					// On any failure the error is only logged and the list keeps its cached
					// contents.
					LogHelper.e(TAG, "", e);
				}
			}});
	}

	/**
	 * Pull-to-refresh only stamps the refresh time and stops the animation; it does not reload
	 * shops.
	 */
	private PullListView.IXListViewListener lvShop_XListViewListener = new PullListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			lvShop.setRefreshTime(DateUtil.FormatDateTime(new Date()));
			lvShop.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			
		}
	};
	
	/**
	 * Runs on any editor action (actionId is not checked), stores the name filter, fetches, closes
	 * the panels and hides the keyboard; returning true consumes the event.
	 */
	private TextView.OnEditorActionListener etQryShopName_OnEditorActionListener = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			qryShopName = etQryShopName.getText().toString();
			loadRemoteData();
			resetTabMenuButton();		
			InputMethodManager inputManager =
			        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return true;
		}};
		
		private AdapterView.OnItemClickListener lvShop_OnItemClickListener = new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemid) {
				// The row is looked up by casting the row id to an int index into mAdapter; its
				// staff_id is sent to the detail screen as SHOP_ID.
				CommListItem<FengCCDataModel.Shop> item = (CommListItem<FengCCDataModel.Shop>) mAdapter.getItem((int)itemid);
				Intent intent = new Intent(ActShopList.this,ActShopDetail.class);
				intent.putExtra("SHOP_ID", item.data.staff_id);
				startActivity(intent);
			}};
			private OnClickListener mAdapter_BtnPoint_OnClickListener = new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Row buttons carry their row index in the view tag; the cast unboxes it, so
					// the tag must be an Integer or a ClassCastException is thrown.
					CommListItem<FengCCDataModel.Shop> item = (CommListItem<FengCCDataModel.Shop>) mAdapter.getItem((int)v.getTag());
					Intent intent = new Intent(ActShopList.this,ActCommentList.class);
					intent.putExtra(ActCommentList.SHOP_ID,item.data.staff_id);
					// The literal text "null" is sent as GOODS_ID, not a null reference.
					intent.putExtra(ActCommentList.GOODS_ID,"null");
					startActivity(intent);					
				}};
				private OnClickListener mAdapter_BtnOrderNum_OnClickListener = new OnClickListener(){
					@Override
					public void onClick(View v) {
					}};
				private OnClickListener mAdapter_BtnDistince_OnClickListener = new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Same tag-to-index lookup as the point button; opens map navigation for
						// that shop's staff_id.
						CommListItem<FengCCDataModel.Shop> item = (CommListItem<FengCCDataModel.Shop>) mAdapter.getItem((int)v.getTag());
						Intent intent = new Intent(ActShopList.this,ActMapNavi.class);
						intent.putExtra(ActMapNavi.SHOP_ID, item.data.staff_id);
						startActivity(intent);
					}};

	public void btnBack_OnClick(View v) {
		finish();
	}

	public void btnTop_OnClick(View v) {
		Intent intent = new Intent(this, ActShopListMap.class);
		startActivity(intent);
	}
	
	/**
	 * The city name is looked up on a pool thread, with the unkown string resource as fallback,
	 * then posted to btnTop's text on the main thread.
	 */
	private void getCurrCity(){
		ThreadPoolHelper.execInCached(new Runnable(){
			@Override
			public void run() {
				final String city = LocationHelper.getCurrBaiduAddrCity(getResources().getString(R.string.unkown));
				try{
					handler.post(new Runnable(){
						@Override
						public void run() {
							btnTop.setText(city);
						}});
					}catch(Exception e){
					}
			}
		});
	}

	/**
	 * Handles a city picked in the screen returned under REQUESTCODE_SELECTCITY; other codes and
	 * non-OK results fall through to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_SELECTCITY:
				FengCCDataModel.CityGPS cg = (FengCCDataModel.CityGPS)data.getSerializableExtra("Result");
				// The "自动定位" entry clears the manual location; any other city sets it from the
				// city's jd/wd. Only the city label is refreshed here, not the shop list.
				if ("自动定位".equals(cg.city)){
					LocationHelper.manualSelLocation = null;
				}else{
					LocationHelper.manualSelLocation = new Location(LocationManager.GPS_PROVIDER);
					LocationHelper.manualSelLocation.setLongitude(cg.jd);
					LocationHelper.manualSelLocation.setLatitude(cg.wd);
				}
				getCurrCity();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides all three dropdown panels and their tab indicators together.
	 */
	private void resetTabMenuButton() {
		imgDistinceIndicator.setVisibility(View.GONE);
		imgPointIndicator.setVisibility(View.GONE);
		imgQueryIndicator.setVisibility(View.GONE);
		llDistince.setVisibility(View.GONE);
		llPoint.setVisibility(View.GONE);
		llQuery.setVisibility(View.GONE);
	}

	public void btnDistince_OnClick(View v) {
		// Visibility is read before the reset: a tap on a closed tab opens it and closes the
		// others, and a tap on an open tab just closes it.
		int oldvisible = llDistince.getVisibility();
		resetTabMenuButton();
		if (oldvisible == View.GONE) {
			imgDistinceIndicator.setVisibility(View.VISIBLE);
			llDistince.setVisibility(View.VISIBLE);
		}
	}

	public void btnPoint_OnClick(View v) {
		int oldvisible = llPoint.getVisibility();
		resetTabMenuButton();
		if (oldvisible == View.GONE) {
			imgPointIndicator.setVisibility(View.VISIBLE);
			llPoint.setVisibility(View.VISIBLE);
		}
	}

	public void btnQuery_OnClick(View v) {
		int oldvisible = llQuery.getVisibility();
		resetTabMenuButton();
		if (oldvisible == View.GONE) {
			imgQueryIndicator.setVisibility(View.VISIBLE);
			llQuery.setVisibility(View.VISIBLE);
		}
	}

	private void resetDistinceBtn() {
		btnDistince2km.setImageResource(R.drawable.kongxinyuan);
		btnDistince3km.setImageResource(R.drawable.kongxinyuan);
		btnDistince5km.setImageResource(R.drawable.kongxinyuan);
		btnDistince10km.setImageResource(R.drawable.kongxinyuan);
		btnDistinceAllkm.setImageResource(R.drawable.kongxinyuan);
	}

	/**
	 * Radio-style marking: every radius icon is set hollow, then the clicked one filled; the tab
	 * label comes from the button's tag.
	 */
	private void btnDistinceItem_OnClick(View v) {
		resetDistinceBtn();
		((ImageButton) v).setImageResource(R.drawable.shixinyuan);
		tvDistince.setText(v.getTag().toString());
		resetTabMenuButton();
	}

	public void btnDistince2km_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		selDistince=2;
		if (!isInitView)
			loadRemoteData();		
	}

	public void btnDistince3km_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		selDistince=3;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnDistince5km_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		selDistince=5;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnDistince10km_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		selDistince=10;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnDistinceAllkm_OnClick(View v) {
		btnDistinceItem_OnClick(v);
		// 100 km is the value used for the "all" radius.
		selDistince=100;
		if (!isInitView)
			loadRemoteData();
	}

	private void resetPointBtn() {
		btnPointAll.setTextColor(Color.BLACK);
		btnPointBestPoint.setTextColor(Color.BLACK);
		btnPointBestAtten.setTextColor(Color.BLACK);
	}

	/**
	 * Same single-choice pattern for sort buttons: all turn black, the clicked one takes the
	 * highlight color and its text becomes the tab label.
	 */
	private void btnPointItem_OnClick(View v) {
		resetPointBtn();
		((Button) v).setTextColor(getResources().getColor(R.color.cf5860f));
		tvPoint.setText(((Button) v).getText());
		resetTabMenuButton();
	}

	public void btnPointAll_OnClick(View v) {
		btnPointItem_OnClick(v);
		// Mode 0 is the only mode that loadLocalData sorts by distance.
		selPoint=0;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnPointBestPoint_OnClick(View v) {
		btnPointItem_OnClick(v);
		selPoint=1;
		if (!isInitView)
			loadRemoteData();
	}

	public void btnPointBestAtten_OnClick(View v) {
		btnPointItem_OnClick(v);
		selPoint=2;
		if (!isInitView)
			loadRemoteData();
	}

	/**
	 * Same action as the editor listener, except the fetch is guarded by isInitView.
	 */
	public void btnShopNameQuery_OnClick(View v) {
		qryShopName = etQryShopName.getText().toString();
		resetTabMenuButton();		
		if (!isInitView)
			loadRemoteData();
		
		InputMethodManager inputManager =
		        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
