// Stand-in for the Baidu location SDK (com.baidu.location), which is not served here: one location fix.
package com.baidu.location;

public class BDLocation {
	double latitude, longitude;
	String city, cityCode;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Null unless the option asked for the address. */
	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
