/*
 * Shows shops around the device's position as markers on a Baidu map and opens Baidu Map
 * navigation to a chosen one. onCreate starts a location client, and the first fix draws the
 * device marker plus shops read from the local SQLite store within radius 10. Later map movements
 * redraw either from local data (zoom above 9) or after a server fetch that is first saved locally
 * (zoom 9 or below). Tapping a marker highlights it, fills the info panel and sets endlatLng,
 * which startNavi then uses as its destination. bdlocation, endlatLng and selectMarker are shared
 * by all these callbacks.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ZoomControlView;

import java.util.List;

public class ActShopListMap extends Activity {

	private static String TAG = "ActShopListMap";

	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;
	private MapView mMapView = null;
	private LocationClient locationClient = null;
	private BaiduMap baiduMap;
	/**
	 * Holds whichever point was set last: the device position in loadLocalData, the last shop
	 * added in addInfosOverlay, or the clicked shop in onMarkerClick; startNavi navigates to this
	 * value.
	 */
	private LatLng endlatLng = null;
	/**
	 * Reused for each overlay as it is added, so after a load it describes only the last marker.
	 */
	private OverlayOptions overlayOptions = null;
	private Marker marker = null;
	/**
	 * Stays null until the first location fix; the location listener and onMapStatusChangeStart
	 * test it for null to decide whether shops have been loaded yet.
	 */
	private BDLocation bdlocation;
	/**
	 * Set to true by the first addInfosOverlay call and never reset.
	 */
	private boolean centered = false; // 地图已移到商户处
	/**
	 * Created during field initialisation on the UI thread, so runnables posted from the worker in
	 * loadRemoteData run where map overlays may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * The currently highlighted marker; its icon goes back to the plain shop icon on the next
	 * marker click or map tap.
	 */
	private Marker selectMarker = null;
	private RelativeLayout markerInfo;
	private TextView infoName;
	private TextView infoDistance;
	private Button startNavi;
	private RoutePlanSearch mSearch;
	private ZoomControlView zcvZoom;
	// 更新频率
	private static final int UPDATE_TIME = 5000;

	/**
	 * getScale indexes this table by MAX_LEVEL minus the zoom level, and the value becomes the
	 * search radius. For example, zoom 5 gives index 19 - 5 = 14, which is 100, and zoom 9 gives
	 * index 10, which is 10.
	 */
	private static final double[] SCALES = { 0, 0.01, 0.02, 0.05, 10, 20, 50,
			1, 2, 5, 10, 20, 25, 50, 100, 200, 500, 1000, 2000 };
	
	
	/**
	 * Equals the table length, 19.
	 */
	private int MAX_LEVEL = SCALES.length;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView, because the layout contains the MapView.
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.activity_shoplist_map);
		initView();
		// Passes radius 10 to the listener, which uses it for the first shop load.
		LocationOption(10);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		btnTop = (Button) findViewById(R.id.btnTop);

		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.shop_map);
		btnTop.setVisibility(View.GONE);

		// mark标记相关
		markerInfo = (RelativeLayout) findViewById(R.id.marker_info);
		infoDistance = (TextView) findViewById(R.id.info_distance);
		infoName = (TextView) findViewById(R.id.info_name);
		startNavi = (Button) findViewById(R.id.startNavi);

		// 地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBackgroundColor(getResources().getColor(R.color.cFDFEFE));
		baiduMap = mMapView.getMap();

		// The built-in zoom buttons are hidden because zcvZoom, bound to the same MapView below,
		// supplies the zoom control.
		mMapView.showZoomControls(false);
		baiduMap.setBuildingsEnabled(true);
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13.0f));// 缩放级别
		zcvZoom = (ZoomControlView) findViewById(R.id.zcv_zoom);
		zcvZoom.setMapView(mMapView);

		baiduMap.setOnMapClickListener(baiduMap_OnMapClickListener);
		baiduMap.setOnMarkerClickListener(baiduMap_OnMarkerClickListener);
		baiduMap.setOnMapStatusChangeListener(baiduMap_OnMapStatusChangeListener);
		startNavi.setOnClickListener(startNavi_OnClickListener);
	}

	private void initData(int theselDistince) {
		loadLocalData(theselDistince);
	}

	/**
	 * Requires bdlocation to be set. It clears every overlay, including a highlighted marker, then
	 * adds the device marker at zIndex 0 beneath shop markers at zIndex 5. Shops are queried with
	 * longitude before latitude.
	 */
	private void loadLocalData(int theselDistince) {
		baiduMap.clear();// 先清空地图上已有的标志

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.myselfpostion);
		endlatLng = new LatLng(bdlocation.getLatitude(), bdlocation
				.getLongitude());
		overlayOptions = new MarkerOptions().position(endlatLng).icon(bitmap)
				.zIndex(0);
		marker = (Marker) (baiduMap.addOverlay(overlayOptions));
		Bundle bundle = new Bundle();
		// A null shopid marks the device's own marker; onMarkerClick uses that to tell it apart
		// from shops.
		bundle.putString("shopid", null);
		marker.setExtraInfo(bundle);
		List<FengCCDataModel.Shop> list = SQLiteOper.getInstance(this).getShopList100(
				bdlocation.getLongitude(), // 经度
				bdlocation.getLatitude(), // 纬度
				theselDistince, // 半径
				0, null);
		addInfosOverlay(list);
	}

	/**
	 * Fetches shops from the server on a pooled thread, stores them in SQLite, then redraws on the
	 * main thread from local data. If any step throws, the error is only logged and the map keeps
	 * its current markers.
	 */
	private void loadRemoteData(final int theselDistince) {
		Toast.makeText(this, R.string.querying, Toast.LENGTH_SHORT).show();
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					List<FengCCDataModel.Shop> remoteList = FengCCService.getInstance().getShopList(
							bdlocation.getLongitude(), // 经度
							bdlocation.getLatitude(), // 纬度
							theselDistince, // 半径
							0, null);
					SQLiteOper.getInstance(ActShopListMap.this).saveShopList(remoteList);
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadLocalData(theselDistince);
						}
					});

				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is stopped only if it reports started, and the field is then cleared.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	// 定位相关
	private void LocationOption(final int theselDistince) {
		locationClient = new LocationClient(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setProdName("LocationDemo"); // 设置产品线名称
		option.setScanSpan(UPDATE_TIME); // 定位间隔(ms)
		option.setAddrType("all");
		option.setIsNeedAddress(true);// ,返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// 首次定位时加载商户，之后的定位只更新位置
					boolean first = bdlocation == null;
					bdlocation = location;
					if (first) {
						initData(theselDistince);
					}
				}
			}
		});

		if (locationClient != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
			} else {
				locationClient.start();
			}
		}
	}

	// Marker标志点的监听
	BaiduMap.OnMarkerClickListener baiduMap_OnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		// Resets the previous selection's icon, highlights the tapped marker and fills the info
		// panel. Returning true consumes the tap.
		public boolean onMarkerClick(Marker marker) {
			if (selectMarker != null) {
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.shopposition);
				selectMarker.setIcon(bitmap);
			}

			selectMarker = marker;
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.selectshopposition);
			marker.setIcon(bitmap);

			// Every marker added by this class carries a Bundle with a "shopid" key, so
			// getExtraInfo is set here.
			String shopid = marker.getExtraInfo().getString("shopid");
			// For the device marker this branch does not change the info panel's visibility.
			if (shopid == null) {
				// 我的位置
				infoName.setText("我的位置");
				infoDistance.setText("距离"
						+ String.format("%dm", 0) + "|"
						+ bdlocation.getAddrStr());
			} else {
				// 店铺
				FengCCDataModel.Shop shop = SQLiteOper.getInstance(ActShopListMap.this).getShopByID(shopid);
				markerInfo.setVisibility(View.VISIBLE);
				infoName.setText(shop.shop_name);
				// 计算距离
				endlatLng = new LatLng(shop.wd, shop.jd);
				LatLng startlatLng = new LatLng(bdlocation.getLatitude(),
						bdlocation.getLongitude());
				// The distance is in metres and cast to int, so 1234.7 is shown as "1234m".
				double jl = DistanceUtil.getDistance(endlatLng, startlatLng);
				infoDistance.setText("距离" + String.format("%dm", (int) jl) + "|"
						+ shop.addr);
			}
			return true;
		}
	};

	// 地图点击点的监听
	BaiduMap.OnMapClickListener baiduMap_OnMapClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi poiLocation) {
			// Returning true handles POI taps without any other action.
			return true;
		}

		@Override
		public void onMapClick(LatLng latLng) {
			// Hides the panel and restores the icon, but selectMarker still refers to that marker.
			markerInfo.setVisibility(View.GONE);
			if (selectMarker != null) {
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.shopposition);
				selectMarker.setIcon(bitmap);
			}
		}
	};

	// 地图状态监听
	BaiduMap.OnMapStatusChangeListener baiduMap_OnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			// Before the first fix nothing is drawn; the location listener performs the first
			// load.
			if (bdlocation == null) {
				// 尚未定位，定位后再加载
			} else if ((int) status.zoom <= 9) {
				loadRemoteData((int) getScale((int) status.zoom));
			} else {
				// Closer zoom levels redraw from local data with the fixed radius 10.
				initData(10);
			}
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
		}

		@Override
		public void onMapStatusChange(MapStatus status) {
		}
	};

	View.OnClickListener startNavi_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			startNavi(view);
		}
	};

	private int getScaleIndex(int zoomLevel) { 
		return MAX_LEVEL - zoomLevel; 
	}
	
	public double getScale(int zoomLevel) {
		return SCALES[getScaleIndex(zoomLevel)];
	}

	public void btnBack_OnClick(View v) {
		finish();
	}

	/**
	 * Adds one marker for each shop, using staff_id as its shopid. After the loop endlatLng is the
	 * last shop's position, or the device position when the list is empty.
	 */
	public void addInfosOverlay(List<FengCCDataModel.Shop> infos) {
		 for (FengCCDataModel.Shop shop : infos) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.shopposition);
			endlatLng = new LatLng(shop.wd, shop.jd);
			overlayOptions = new MarkerOptions().position(endlatLng)
					.icon(bitmap).zIndex(5);
			marker = (Marker) (baiduMap.addOverlay(overlayOptions));
			Bundle bundle = new Bundle();
			bundle.putString("shopid", shop.staff_id);
			marker.setExtraInfo(bundle);
		}

		// 只在首次加载时移动地图：移动又触发状态改变，重新加载
		if (!centered) {
			centered = true;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(endlatLng);
			baiduMap.setMapStatus(u);
		}
	}

	/**
	 * Builds a route from the current fix to endlatLng. If the Baidu Map app cannot navigate, a
	 * dialog is shown whose two buttons only dismiss it.
	 */
	public void startNavi(View view) {
		NaviParaOption para = new NaviParaOption();
		LatLng startlatLng = new LatLng(bdlocation.getLatitude(),
				bdlocation.getLongitude());
		para.startPoint(startlatLng);
		para.startName("从这里开始");
		para.endPoint(endlatLng);
		para.endName("到这里结束");

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");

			builder.setPositiveButton(
					android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		}
	}

}
