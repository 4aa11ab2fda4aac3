package com.calbedor.ums.objects;

/**
 * One place as the records send it: latitude and longitude as text.
 */
public class LatitudeAndLongitude {
	private final String mLatitude;
	private final String mLongitude;

	public LatitudeAndLongitude(String latitude, String longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}
}
