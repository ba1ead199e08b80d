// Stand-in for DrivingRouteOverlay of the Baidu map demo's overlayutil (demo source, not in the SDK): draws a
// driving route (its line, a start and an end marker) on a BaiduMap and zooms the map to it.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.calvevo.fengcc.R;

import java.util.Arrays;

public class DrivingRouteOverlay {
	private final BaiduMap baiduMap;
	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	public void addToMap() {
		if (route == null) {
			return;
		}
		baiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(route.getStartPoint(), route.getEndPoint())));
		baiduMap.addOverlay(new MarkerOptions().position(route.getStartPoint())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.startposition)).zIndex(10));
		baiduMap.addOverlay(new MarkerOptions().position(route.getEndPoint())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.endposition)).zIndex(10));
	}

	/** 缩放地图，使路线全部可见 */
	public void zoomToSpan() {
		if (route == null) {
			return;
		}
		LatLng s = route.getStartPoint();
		LatLng e = route.getEndPoint();
		double span = Math.max(Math.abs(s.latitude - e.latitude), Math.abs(s.longitude - e.longitude));
		float zoom = span > 0 ? (float) Math.floor(Math.log(360.0 / span) / Math.log(2)) : baiduMap.getMaxZoomLevel();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng((s.latitude + e.latitude) / 2, (s.longitude + e.longitude) / 2), zoom));
	}
}
