/*
 * Zoom-in and zoom-out buttons for a Baidu map. Each click sends one zoom step to the BaiduMap
 * taken in setMapView, then refreshZoomButtonStatus enables or disables each button by comparing
 * the map's current zoom with its maximum and minimum levels. Clicks before setMapView do nothing,
 * since baiduMap is still null.
 */
package com.calvevo.fengcc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.calvevo.fengcc.R;

/**
 * 地图的放大、缩小按钮（代替地图自带的缩放控件）
 */
public class ZoomControlView extends RelativeLayout implements View.OnClickListener {
	private Button btnZoomIn;
	private Button btnZoomOut;
	private BaiduMap baiduMap;

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.zoom_controls_layout, this, true);
		btnZoomIn = (Button) findViewById(R.id.btn_zoom_in);
		btnZoomOut = (Button) findViewById(R.id.btn_zoom_out);
		btnZoomIn.setOnClickListener(this);
		btnZoomOut.setOnClickListener(this);
	}

	public void setMapView(MapView mapView) {
		baiduMap = mapView.getMap();
		// The buttons are set from the map's zoom right away instead of waiting for the first
		// click.
		refreshZoomButtonStatus();
	}

	@Override
	public void onClick(View v) {
		if (baiduMap == null) {
			return;
		}
		if (v == btnZoomIn) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else if (v == btnZoomOut) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
		refreshZoomButtonStatus();
	}

	// 到最大/最小级别时禁用对应按钮
	private void refreshZoomButtonStatus() {
		// Example: at zoom 19 with a maximum of 19, zoom-in is disabled while zoom-out stays
		// enabled as long as 19 is above the minimum.
		float zoom = baiduMap.getMapStatus().zoom;
		btnZoomIn.setEnabled(zoom < baiduMap.getMaxZoomLevel());
		btnZoomOut.setEnabled(zoom > baiduMap.getMinZoomLevel());
	}
}
