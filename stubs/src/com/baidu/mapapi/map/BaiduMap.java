// Stand-in for the Baidu map SDK's BaiduMap. Nothing is drawn: the map keeps its overlays and its status
// (centre, zoom 3-21). After a real change of status it posts onMapStatusChangeStart/Change/Finish to the
// main thread, as a map does once it moved; setting the same status again calls nobody. performMarkerClick
// and performMapClick stand for a tap on the screen.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	// 默认显示北京，缩放级别12
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap() {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus next = update.applyTo(status, MIN_ZOOM, MAX_ZOOM);
		boolean changed = next.zoom != status.zoom || !next.target.equals(status.target);
		status = next;
		final OnMapStatusChangeListener l = statusChangeListener;
		if (changed && l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onMapStatusChangeStart(next);
					l.onMapStatusChange(next);
					l.onMapStatusChangeFinish(next);
				}
			});
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.newOverlay();
		overlays.add(o);
		return o;
	}

	/** 地图上现有的覆盖物 */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void clear() {
		overlays.clear();
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusChangeListener = l;
	}

	/** 点击地图上的标志 */
	public boolean performMarkerClick(Marker marker) {
		return overlays.contains(marker) && markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** 点击地图上的一点（不是标志） */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}
}
