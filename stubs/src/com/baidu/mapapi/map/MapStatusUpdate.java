// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the centre and/or the zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus s, float minZoom, float maxZoom) {
		float z = Float.isNaN(zoom) ? s.zoom + zoomBy : zoom;
		return new MapStatus(target != null ? target : s.target, Math.max(minZoom, Math.min(maxZoom, z)));
	}
}
