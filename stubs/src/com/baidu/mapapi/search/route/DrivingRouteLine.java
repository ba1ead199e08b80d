// Stand-in for the Baidu search SDK's DrivingRouteLine: here the straight way from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class DrivingRouteLine {
	private final LatLng start;
	private final LatLng end;

	DrivingRouteLine(LatLng start, LatLng end) {
		this.start = start;
		this.end = end;
	}

	public LatLng getStartPoint() {
		return start;
	}

	public LatLng getEndPoint() {
		return end;
	}

	/** 路线长度(米) */
	public int getDistance() {
		return (int) DistanceUtil.getDistance(start, end);
	}
}
