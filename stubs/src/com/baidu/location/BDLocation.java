// Stand-in for the Baidu location SDK's BDLocation: one fix (bd09ll) with its city and address.
package com.baidu.location;

public class BDLocation {
	private final double longitude;
	private final double latitude;
	private final String city;
	private final String addrStr;

	BDLocation(double longitude, double latitude, String city, String addrStr) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
