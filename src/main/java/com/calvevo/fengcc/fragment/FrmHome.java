/*
 * Drives a home screen that wires a grid of tiles to list screens, shows the current city on a
 * button and keeps an ad slideshow filled. Ads are shown first from the local database. A
 * background thread then requests a remote fetch every twelve minutes, and each fetch result is
 * saved locally and shown again on the main thread. City lookup and ad fetching run on a cached
 * thread pool and hand their results back through a Handler. Location requests run only between
 * onResume and onPause, and the polling thread runs until onDestroyView interrupts it.
 */
package com.calvevo.fengcc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.R;
import com.calvevo.fengcc.activity.ActGoodsTypeList;
import com.calvevo.fengcc.activity.ActSelectCity;
import com.calvevo.fengcc.activity.ActShopList;
import com.calvevo.fengcc.activity.ActSpecList;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LocationHelper;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ModuleItemView;
import com.calvevo.fengcc.view.ModuleItemViewMore;
import com.calvevo.fengcc.view.SlideShowView;

import java.util.List;

public class FrmHome extends Fragment {
	private static String TAG = "FrmHome";

	private View mLayout;

	/**
	 * Created along with the fragment, so it posts to the Looper of the constructing thread;
	 * worker tasks below use it to update views on that thread.
	 */
	private Handler handler = new Handler();

	private Button btnPostion;
	private TextView lblTitle;
	private Button btnTop;
	
	private SlideShowView ivAD; 
	
	private GridLayout gridLayout1;
	
	private ModuleItemView mivTJ,mivSH,mivQHB,mivCX,mivXCZS,mivxc,mivby,mivmr,mivbp;
	
	private ModuleItemViewMore mivMORE;

	/**
	 * Set by startAdPolling and stays null until the view has been created, which is why
	 * onDestroyView checks it before interrupting.
	 */
	private Thread adThread;

	/**
	 * Sent with the city picker request so that onActivityResult can tell that result apart from
	 * any other.
	 */
	private static final  int REQUESTCODE_SELECTCITY = 1000;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mLayout = inflater.inflate(R.layout.frm_home, container, false);

		initView(inflater, container, savedInstanceState);
		initData();

		return mLayout;
	}

	private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		btnPostion = (Button) mLayout.findViewById(R.id.btnPostion);
		lblTitle = (TextView) mLayout.findViewById(R.id.lblTitle);
		btnTop = (Button)mLayout.findViewById(R.id.btnTop);

		btnPostion.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {btnPostion_OnClick(v);}});

		//设置应用程序名称
		lblTitle.setText(R.string.app_name);

		// The top button is hidden and its click handler is empty, so this screen shows no top
		// action.
		btnTop.setVisibility(View.GONE);
		btnTop.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {btnTop_OnClick(v);}});

		ivAD = (SlideShowView)mLayout.findViewById(R.id.ivAD);

		gridLayout1 = (GridLayout)mLayout.findViewById(R.id.gridLayout1);
		mivTJ = (ModuleItemView)mLayout.findViewById(R.id.mivTJ);
		mivSH = (ModuleItemView)mLayout.findViewById(R.id.mivSH);
		mivQHB = (ModuleItemView)mLayout.findViewById(R.id.mivQHB);
		mivCX = (ModuleItemView)mLayout.findViewById(R.id.mivCX);
		mivXCZS = (ModuleItemView)mLayout.findViewById(R.id.mivXCZS);
		mivxc = (ModuleItemView)mLayout.findViewById(R.id.mivxc);
		mivby = (ModuleItemView)mLayout.findViewById(R.id.mivby);
		mivmr = (ModuleItemView)mLayout.findViewById(R.id.mivmr);
		mivbp = (ModuleItemView)mLayout.findViewById(R.id.mivbp);
		
		mivTJ.content.setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow);
		mivSH.content.setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow);
		mivQHB.content.setBackgroundResource(R.drawable.selector_shap_round_rectangle_lightblue);
		mivCX.content.setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow);
		mivXCZS.content.setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow);
		mivmr.content.setBackgroundResource(R.drawable.selector_shap_round_rectangle_green);
		mivbp.content.setBackgroundResource(R.drawable.selector_shap_round_rectangle_green);

		mivxc = (ModuleItemView)mLayout.findViewById(R.id.mivxc);
		mivby = (ModuleItemView)mLayout.findViewById(R.id.mivby);
		mivmr = (ModuleItemView)mLayout.findViewById(R.id.mivmr);
		mivbp = (ModuleItemView)mLayout.findViewById(R.id.mivbp);

		mivTJ.imgView.setImageResource(R.drawable.teijia2);
		mivSH.imgView.setImageResource(R.drawable.shanghu1);
		mivQHB.imgView.setImageResource(R.drawable.qianghongbao);
		mivCX.imgView.setImageResource(R.drawable.chaxun2);
		mivXCZS.imgView.setImageResource(R.drawable.xiche);
		mivxc.imgView.setImageResource(R.drawable.xc);
		mivby.imgView.setImageResource(R.drawable.by);
		mivmr.imgView.setImageResource(R.drawable.mr);
		mivbp.imgView.setImageResource(R.drawable.bp);
		
		mivTJ.textView.setText(R.string.tejia);
		mivSH.textView.setText(R.string.shanghu);
		
		mivxc.textView.setText(R.string.xiche);
		mivby.textView.setText(R.string.baoyang);
		mivmr.textView.setText(R.string.meirong);
		mivbp.textView.setText(R.string.banpen);
		
		mivQHB.textView.setText(R.string.qianghongbao);
		mivCX.textView.setText(R.string.query);
		mivXCZS.textView.setText(R.string.xicezhishu);

		// Listeners go on each tile's inner content view, the same view that carries the
		// background selector set above.
		mivTJ.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivTJ_OnClick(v);}});
		mivSH.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivSH_OnClick(v);}});
		mivQHB.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivQHB_OnClick(v);}});
		mivCX.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivCX_OnClick(v);}});
		mivXCZS.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivXCZS_OnClick(v);}});
		mivxc.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivxc_OnClick(v);}});
		mivby.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivby_OnClick(v);}});
		mivmr.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivmr_OnClick(v);}});
		mivbp.content.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {mivbp_OnClick(v);}});
	}

	private void initData() {
		try {

			// Clears any text from the layout, so the button stays blank until getCurrCity posts
			// the resolved city.
			btnPostion.setText(null);
			
			getCurrCity();
			// Cached ads appear at once, before any remote fetch; the polling thread then requests
			// the first fetch without waiting.
			loadLocalAD();
			startAdPolling();

		} catch (Exception e) {
			LogHelper.e(TAG, "", e);
		}
	}
	
	private void loadLocalAD() {
		//本地载入
		List<FengCCDataModel.Ad> list = SQLiteOper.getInstance(getActivity()).getAdList();
		ivAD.setAdapter(getActivity(),list);
	}

	public  void startAdPolling() {
		// Binds to the calling thread's Looper, so each loadRemoteAD post runs on that thread, not
		// on adThread.
		final Handler mHandler = new Handler();

		adThread = new Thread() {
			public void run() {
				// The first fetch is posted before the first sleep, so remote ads are requested as
				// soon as polling starts.
				while (true) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							//远程载入
							loadRemoteAD();
						}
					});
					try {
						//休眠12分钟
						Thread.sleep(2 * 60 * 1000 * 6);
					} catch (InterruptedException e) {
						return; // 视图已销毁
					}
				}
			}
		};
		adThread.start();
	}
	
	private  void loadRemoteAD()
	{
		// The remote call and the database write run on a pooled worker thread; only the reload is
		// handed back through handler.
		ThreadPoolHelper.execInCached(new Runnable(){ public void run() {
			try {
				List<FengCCDataModel.Ad> list = FengCCService.getInstance().getAdList();
				SQLiteOper.getInstance(getActivity()).saveAdList(list);
				
				handler.post(new Runnable(){
					@Override
					public void run() {
						if (getActivity() != null) // 载入期间页面已关闭
							loadLocalAD();
					}});
			} catch (Exception e) {
				LogHelper.e(TAG, "", e);
			}
		}});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Paired with endRequestLocation in onPause, so location requests run only while the
		// fragment is resumed.
		LocationHelper.startRequestLocation();
	}

	@Override
	public void onPause() {
		super.onPause();
		LocationHelper.endRequestLocation();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adThread != null)
			adThread.interrupt();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the previous location choice stays in place.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case REQUESTCODE_SELECTCITY:
					FengCCDataModel.CityGPS cg = (FengCCDataModel.CityGPS)data.getSerializableExtra("Result");

					// The sentinel entry clears manualSelLocation; any other city stores a manual
					// location built from that city's coordinates.
					if("自动定位".equals(cg.city))
					{
						LocationHelper.manualSelLocation = null;
					}
					else
					{
						// jd becomes the longitude and wd the latitude; e.g. jd 116.4 and wd 39.9
						// give longitude 116.4, latitude 39.9.
						LocationHelper.manualSelLocation = new Location("gps");
						LocationHelper.manualSelLocation.setLongitude(cg.jd);
						LocationHelper.manualSelLocation.setLatitude(cg.wd);
					}

					// Reads the city again so the button shows the new manual or automatic choice.
					getCurrCity();

					break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getCurrCity()
	{
		ThreadPoolHelper.execInCached(new Runnable(){ public void run() {
			// Runs on a worker thread and passes the unknown-city string resource as the default
			// value.
			final String city = LocationHelper.getCurrBaiduAddrCity(getResources().getString(R.string.unkown));

			try {
				// The label is set through handler so the view is touched on its own thread; any
				// exception thrown while posting is ignored.
				handler.post(new Runnable(){
					@Override
					public void run() {
						btnPostion.setText(city);
					}});
			} catch (Exception e) {
			}
		}});
	}
	public void btnPostion_OnClick(View v){
		Intent intent = new Intent(getActivity(),ActSelectCity.class);
		// The picker's answer comes back through onActivityResult under REQUESTCODE_SELECTCITY.
		startActivityForResult(intent, REQUESTCODE_SELECTCITY);
	}
	public void btnTop_OnClick(View v){

	}

	public void mivTJ_OnClick(View v){
		Intent intent = new Intent(getActivity(),ActSpecList.class);
		startActivity(intent);

	}
	public void mivSH_OnClick(View v){
		Intent intent = new Intent(getActivity(),ActShopList.class);
		startActivity(intent);
	}
	
	/**
	 * This handler and the next three open the same goods-type list, each with a type id ("7",
	 * "1", "2", "3") and a matching title.
	 */
	public void mivbp_OnClick(View v){
		Intent intent = new Intent(getActivity(),ActGoodsTypeList.class);
		intent.putExtra(ActGoodsTypeList.GOODS_TYPEID, "7");
		intent.putExtra(ActGoodsTypeList.TITLE_NAME, "钣喷");
		startActivity(intent);
	}
	public void mivxc_OnClick(View v){
		Intent intent = new Intent(getActivity(),ActGoodsTypeList.class);
		intent.putExtra(ActGoodsTypeList.GOODS_TYPEID, "1");
		intent.putExtra(ActGoodsTypeList.TITLE_NAME, "洗车");
		startActivity(intent);
	}
	public void mivby_OnClick(View v){
		Intent intent = new Intent(getActivity(),ActGoodsTypeList.class);
		intent.putExtra(ActGoodsTypeList.GOODS_TYPEID, "2");
		intent.putExtra(ActGoodsTypeList.TITLE_NAME, "保养");
		startActivity(intent);
	}
	public void mivmr_OnClick(View v){
		Intent intent = new Intent(getActivity(),ActGoodsTypeList.class);
		intent.putExtra(ActGoodsTypeList.GOODS_TYPEID, "3");
		intent.putExtra(ActGoodsTypeList.TITLE_NAME, "美容");
		startActivity(intent);
	}
	public void mivQHB_OnClick(View v){
		// This tile and the next two only show a long toast with the tile's own label string and
		// open no screen.
		Toast.makeText(FengCCApp.getApp(), R.string.qianghongbao, Toast.LENGTH_LONG).show();
	}
	public void mivCX_OnClick(View v){
		Toast.makeText(FengCCApp.getApp(), R.string.query, Toast.LENGTH_LONG).show();
	}
	public void mivXCZS_OnClick(View v){
		Toast.makeText(FengCCApp.getApp(), R.string.xicezhishu, Toast.LENGTH_LONG).show();
	}

}
