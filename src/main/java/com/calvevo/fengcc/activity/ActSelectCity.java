/*
 * Two-level city picker backed by the local SQLite city data. The top level lists entries for an
 * empty parent id, and choosing an entry whose city equals its province reloads the list with that
 * province as parent. parent_city_id holds which level is shown, and loadLocalData rebuilds the
 * adapter from it each time. Choosing any other entry returns its CityGPS in the Result extra with
 * RESULT_OK and closes the screen.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.SelectCityListAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.List;

public class ActSelectCity extends Activity {
	
	private static String TAG = ActSelectCity.class.getSimpleName() ;
	private Handler handler = new Handler() ;
	
	private Button btnBack ;
	private TextView lblTitle ;
	private Button btnTop ;
	
 	private ListView lvCity ;
	private SelectCityListAdapter mAdapter ;
	
	/**
	 * Empty means the top level; otherwise it holds the province name used to query child cities.
	 */
	private String parent_city_id = "" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		initView();
		initData();
	}
	
	
	private void initView()
	{
		btnBack = (Button)findViewById(R.id.btnBack) ;
		lblTitle = (TextView)findViewById(R.id.lblTitle) ;
		btnTop = (Button)findViewById(R.id.btnTop) ;
		
		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.select_city) ;
		btnTop.setVisibility(View.GONE);
 
		
		lvCity  = (ListView)findViewById(R.id.lvCity) ;
		
		lvCity.setOnItemClickListener(lvCity_OnItemClickListener) ;
	}
	
	private void initData()
	{
		try {
			
			parent_city_id = "" ;
			loadLocalData();
		} catch (Exception e) {
			LogHelper.e(TAG, "", e);
		}
	}
	
	private void loadLocalData()
	{
		
		// The returned list must accept an insert at index 0, since a synthetic row is added in
		// front before it is shown.
		List<FengCCDataModel.CityGPS> list = SQLiteOper.getInstance(this).getCityGPS(parent_city_id) ;
		
		// Inside a province the first row is a return-to-parent entry with an empty province, so
		// choosing it sets parent_city_id back to empty. At the top level the first row is an
		// auto-locate entry whose coordinates are 0.
		if(parent_city_id.length()>0)
		{
			FengCCDataModel.CityGPS cgReturnParent = new FengCCDataModel.CityGPS() ;
			cgReturnParent.province = "" ;
			cgReturnParent.city = "返回上级" ;
			cgReturnParent.jd = 0 ;
			cgReturnParent.wd = 0 ;
			list.add(0 , cgReturnParent) ;
		}else
		{
			FengCCDataModel.CityGPS cgAutoLocate = new FengCCDataModel.CityGPS() ;
			cgAutoLocate.province = "" ;
			cgAutoLocate.city = "自动定位" ;
			cgAutoLocate.jd = 0 ;
			cgAutoLocate.wd = 0 ;
			list.add(0 , cgAutoLocate) ;
		}
		
		// Rebuilt on each level change; onItemClick and onBackPressed read rows back from
		// mAdapter, so it must match the list on screen.
		mAdapter = new SelectCityListAdapter(this,  CommListItem.<FengCCDataModel.CityGPS>from(list));

		
		lvCity.setAdapter(mAdapter) ;
		mAdapter.notifyDataSetChanged() ;
		 
	}
	
	
	public void btnBack_OnClick( View v )
	{
		finish();
	}

 
 	private AdapterView.OnItemClickListener lvCity_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				CommListItem<FengCCDataModel.CityGPS> item = (CommListItem<FengCCDataModel.CityGPS>)mAdapter.getItem((int)id) ;
				
				// A row counts as a province when its city equals its province. The auto-locate
				// row matches neither test, so it is returned as a result with jd and wd of 0.
				if("返回上级".equals(item.data.city) || item.data.city.equals(item.data.province) )
				{
					parent_city_id = item.data.province ;
					loadLocalData();
					
				}else
				{
					Intent result = new Intent() ;
					result.putExtra("Result",  item.data) ;
					setResult(RESULT_OK,result) ;
					finish(); 
				}
				
				
			} catch (Exception e) {
				LogHelper.e(TAG, "", e);
			}
		}
	}; 
	

	/**
	 * Back inside a province goes up one level through the return-to-parent row at index 0 instead
	 * of closing; only at the top level does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if(parent_city_id==null || parent_city_id.length()==0)
		{
			super.onBackPressed();
		}else
		{
			CommListItem<FengCCDataModel.CityGPS> item = (CommListItem<FengCCDataModel.CityGPS>)mAdapter.getItem(0) ;
			
			if("返回上级".equals(item.data.city) )
			{
				parent_city_id = item.data.province ;
				loadLocalData();
			} 
		}
	}
	
}
