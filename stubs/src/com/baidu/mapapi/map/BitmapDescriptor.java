// Stand-in for the Baidu map SDK's BitmapDescriptor: the drawable a marker shows.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** 图标的资源ID */
	public int getResId() {
		return resId;
	}
}
