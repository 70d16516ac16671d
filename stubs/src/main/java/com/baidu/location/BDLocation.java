// Stand-in for the Baidu location SDK: one location fix (no city and no province = a failed fix).
package com.baidu.location;

/**
 * Has no getLocType result code, unlike the SDK's class.
 */
public class BDLocation {
	private final String city;
	private final String province;
	private final double latitude;
	private final double longitude;

	public BDLocation(String city, String province, double latitude, double longitude) {
		this.city = city;
		this.province = province;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
