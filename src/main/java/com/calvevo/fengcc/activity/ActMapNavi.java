/*
 * Shows a driving route on a Baidu map from the device's current position to one shop, and can
 * hand the trip to the Baidu Map app for navigation. onCreate initialises the SDK, builds the map,
 * its listeners and a route search, then starts a location client that reports every 5 seconds.
 * Each fix stores the location, reads the shop id from the SHOP_ID extra and calls loadLocalData,
 * which clears the map, looks the shop up in the local database, starts a driving search and shows
 * the distance and address. The route callback draws the first returned route, and the navigation
 * button reuses the latest fix and shop point.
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ZoomControlView;

public class ActMapNavi extends Activity {

    private static String TAG = "ActShopListMap";

    /**
     * Intent extra key under which the caller passes the id of the shop to route to.
     */
    public static String SHOP_ID = "SHOP_ID";
    private Button btnBack;
    private TextView lblTitle;
    private Button btnTop;
    private TextView infoName;
    private TextView infoDistance;

    // 定位相关
    private MapView mMapView = null;
    private LocationClient locationClient = null;
    /**
     * Shop position set by the last loadLocalData; startNavi uses it as the destination.
     */
    private LatLng endlatLng = null;
    private OverlayOptions overlayOptions = null;
    private Marker marker = null;
    /**
     * Latest fix from the location listener. It is null until the first fix arrives, and both
     * loadLocalData and startNavi read it as the start point.
     */
    private BDLocation bdlocation;
    private Handler handler = new Handler();
    private String shopId;

    private RoutePlanSearch mSearch;
    private RelativeLayout markerInfo;
    private Button startNavi;
    private BaiduMap baiduMap;
    private ZoomControlView zcvZoom;
    /**
     * Location scan interval in milliseconds, passed to setScanSpan.
     */
    private static final int UPDATE_TIME = 5000;
    /**
     * Lookup table read by getScale, indexed downward from the highest zoom level.
     */
    private static final double[] SCALES = new double[] { 0d, 0.01d, 0.02d,
            0.05d, 10d, 20d, 50d, 1d, 2d, 5d, 10d, 20d, 25d, 50d, 100d, 200d,
            500d, 1000d, 2000d };
    /**
     * Equals the table length, 19, so getScaleIndex maps zoom 19 to index 0 and zoom 1 to index
     * 18.
     */
    private int MAX_LEVEL = SCALES.length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        // 注意该方法要再 setContentView 方法之前实现
        setContentView(R.layout.activity_shoplist_map);
        initView();
        LocationOption();
    }

    /** 初始化界面 */
    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        btnTop = (Button) findViewById(R.id.btnTop);
        btnBack.setVisibility(View.VISIBLE);
        lblTitle.setText(R.string.shop_map);
        btnTop.setVisibility(View.GONE);
        markerInfo = (RelativeLayout) this.findViewById(R.id.marker_info);
        infoDistance = (TextView) this.findViewById(R.id.info_distance);
        infoName = (TextView) this.findViewById(R.id.info_name);
        startNavi = (Button) this.findViewById(R.id.startNavi);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setBackgroundColor(getResources().getColor(R.color.cFDFEFE));
        baiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        baiduMap.setBuildingsEnabled(true);
        // The map starts at zoom level 13 until a route result zooms it to the route's span.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
        zcvZoom = (ZoomControlView) this.findViewById(R.id.zcv_zoom);
        zcvZoom.setMapView(mMapView);
        baiduMap.setOnMapClickListener(baiduMap_OnMapClickListener);
        baiduMap.setOnMarkerClickListener(baiduMap_OnMarkerClickListener);
        baiduMap.setOnMapStatusChangeListener(baiduMap_OnMapStatusChangeListener);
        startNavi.setOnClickListener(startNavi_OnClickListener);

        mSearch = RoutePlanSearch.newInstance();
        // Only the driving result draws anything; walking and transit results just show a toast,
        // and this screen starts only driving searches.
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                Toast.makeText(ActMapNavi.this, "获取步行线路规划结果  ",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                Toast.makeText(ActMapNavi.this, "获取公交换乘路径规划结果  ",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // On success the first route line is drawn and the view is zoomed to fit it; on
                // any error nothing is drawn, so the map stays as loadLocalData cleared it.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(
                            baiduMap);
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            }
        };
        mSearch.setOnGetRoutePlanResultListener(listener);
    }

    /** 加载初始数据 */
    private void initData() {
        loadLocalData();
    }

    /** 使用本地数据 */
    private void loadLocalData() {
        // Clearing first stops each new fix from stacking another route overlay on top of the
        // earlier ones.
        baiduMap.clear();
        FengCCDataModel.Shop theShop = SQLiteOper.getInstance(ActMapNavi.this).getShopByID(shopId);
        this.infoName.setText(theShop.shop_name);
        // The shop's wd field is passed as latitude and jd as longitude.
        endlatLng = new LatLng(theShop.wd, theShop.jd);
        LatLng startlatLng = new LatLng(bdlocation.getLatitude(),
                bdlocation.getLongitude());
        PlanNode stNode = PlanNode.withLocation(startlatLng);
        PlanNode enNode = PlanNode.withLocation(endlatLng);
        // 实际使用中请对起点终点城市进行正确的设定
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
                enNode));
        // 计算距离
        double jl = DistanceUtil.getDistance(endlatLng, startlatLng);
        this.infoDistance.setText("距离"+ String.format("%dm", (int) jl)+"|"+theShop.addr);
        markerInfo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped only if it is running, while the map view always gets its
        // destroy call, as the Baidu MapView needs the activity lifecycle forwarded.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is given the activity's resume and pause calls so it can manage its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /** 导航按钮点击事件 */
    View.OnClickListener startNavi_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startNavi(view);
        }
    };

    /** baiduMap点击事件 */
    BaiduMap.OnMapClickListener baiduMap_OnMapClickListener = new BaiduMap.OnMapClickListener() {
        /**
         * 地图单击事件回调函数
         *
         * @param point
         *            点击的地理坐标
         */
        public void onMapClick(LatLng point) {
        }

        /**
         * 地图内 Poi 单击事件回调函数
         *
         * @param poi
         *            点击的 poi 信息
         */
        public boolean onMapPoiClick(MapPoi poi) {
            // Returning true marks POI taps as handled; taps on empty parts of the map do nothing.
            return true;
        }
    };

    BaiduMap.OnMarkerClickListener baiduMap_OnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        /**
         * 地图 Marker 覆盖物点击事件监听函数
         *
         * @param marker
         *            被点击的 marker
         */
        public boolean onMarkerClick(final Marker marker) {

            // Marker taps are consumed and do nothing.
            return true;
        }
    };

    BaiduMap.OnMapStatusChangeListener baiduMap_OnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        /**
         * 地图状态改变开始时的回调函数
         *
         * @param status
         *            地图状态
         */
        public void onMapStatusChangeStart(MapStatus status) {
        }

        /**
         * 地图状态发生变化时的回调函数
         *
         * @param status
         *            地图状态
         */
        public void onMapStatusChange(MapStatus status) {
        }

        /**
         * 地图状态改变结束时的回调函数
         *
         * @param status
         *            地图状态
         */
        public void onMapStatusChangeFinish(MapStatus status) {
        }
    };

    /**
     * 定位配置
     */
    private void LocationOption() {
        locationClient = new LocationClient(this); // 实例化LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll makes fixes come back in the Baidu latitude/longitude system that the map uses,
        // so the points need no conversion before drawing.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setProdName("LocationDemo");
        // Requests a fix every UPDATE_TIME ms, so the shop and route are reloaded about every 5
        // seconds while the client runs.
        option.setScanSpan(UPDATE_TIME);
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    // 每次定位后，重新加载店铺与路线
                    bdlocation = location;
                    // The shop id is read again on each fix, so it always follows the intent the
                    // activity currently holds.
                    shopId = getIntent().getStringExtra(SHOP_ID);
                    loadLocalData();
                }
            }
        });
        // The client was created just above and has not been started, so this branch starts it.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            } else {
                locationClient.start();
            }
        }
    }

    private int getScaleIndex(int zoomLevel) {
        // Maps a zoom level to a SCALES index by counting down from MAX_LEVEL; the index stays
        // inside the array only for zoom levels 1 to 19.
        return MAX_LEVEL - zoomLevel;
    }

    public double getScale(int zoomLevel) {
        return SCALES[getScaleIndex(zoomLevel)];
    }

    public void btnBack_OnClick(View v){
        this.finish();
    }

    /**
     * 开始启动导航
     *
     * @param view
     */
    public void startNavi(View view) {
        NaviParaOption para = new NaviParaOption();
        // The start point is the latest fix, so navigation depends on at least one location having
        // arrived; the end point is the shop position set by loadLocalData.
        LatLng startlatLng = new LatLng(bdlocation.getLatitude(),
                bdlocation.getLongitude());
        para.startPoint(startlatLng);
        para.startName("从这里开始");
        // 指定终点信息
        para.endPoint(endlatLng);
        para.endName("到这里结束");
        // Opens the Baidu Map app with both points. If the app is missing or too old, the SDK
        // throws and a dialog asks the user to install it, though both of its buttons only dismiss
        // it.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
            builder.setTitle("提示");
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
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
