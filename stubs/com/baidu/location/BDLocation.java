// Stand-in for the Baidu location SDK (not served): one position as LocationClient delivers it.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final float radius;

	BDLocation(double latitude, double longitude, String city, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	/** Accuracy of the position in metres. */
	public float getRadius() {
		return radius;
	}
}
