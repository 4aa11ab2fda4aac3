/*
 * Stores and reads one mock latitude/longitude pair as strings in a private preferences file, with
 * the preferences handle cached in a static field after first use by either method.
 */
package com.miravex.autohome.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.location.model.AHLatLng;

public class MockLocationPrefs {

    private static SharedPreferences mPrefs = null;

    public static AHLatLng setMockLocation(Context context, AHLatLng mAHLatLng) {
        if(mPrefs == null) {
            mPrefs = context.getSharedPreferences("mock_location_prefs", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("mock_location_latitude", String.valueOf(mAHLatLng.getLatitude()));
        editor.putString("mock_location_longitude", String.valueOf(mAHLatLng.getLongitude()));
        // commit writes synchronously, then the same pair that was passed in is returned.
        editor.commit();
        return mAHLatLng;
    }

    public static AHLatLng getMockLocation(Context context) {
        if(mPrefs == null) {
            mPrefs = context.getSharedPreferences("mock_location_prefs", Context.MODE_PRIVATE);
        }
        // String.valueOf of a double never ends in "D", so a stored coordinate can never equal
        // this default, and a match means the key is absent.
        String defaultValue = "" + Double.MIN_VALUE + "D";
        String latitude = mPrefs.getString("mock_location_latitude", defaultValue);
        String longitude = mPrefs.getString("mock_location_longitude", defaultValue);
        try {
            // Either coordinate being absent, or either failing to parse below, yields null.
            if ((defaultValue.equals(latitude) || defaultValue.equals(longitude))) {
                return null;
            }
            return new AHLatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

        } catch (Exception e) {
        }
        return null;
    }

}
