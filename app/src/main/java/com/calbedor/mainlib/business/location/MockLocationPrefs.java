/*
 * Saves a mock latitude and longitude as strings in the private mock_location_prefs file and reads
 * them back as an AHLatLng, or null when none is stored or parsable.
 */
package com.calbedor.mainlib.business.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.location.model.AHLatLng;

public class MockLocationPrefs {
    /**
     * Created from the context of whichever method runs first, then reused by both.
     */
    private static SharedPreferences mPrefs;

    public static AHLatLng setMockLocation(Context context, AHLatLng latLng) {
        if (mPrefs == null) {
            mPrefs = context.getSharedPreferences("mock_location_prefs", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("mock_location_latitude", String.valueOf(latLng.getLatitude()));
        editor.putString("mock_location_longitude", String.valueOf(latLng.getLongitude()));
        // commit writes synchronously, so a following getMockLocation sees the new pair; the
        // argument itself is returned.
        editor.commit();
        return latLng;
    }

    public static AHLatLng getMockLocation(Context context) {
        if (mPrefs == null) {
            mPrefs = context.getSharedPreferences("mock_location_prefs", Context.MODE_PRIVATE);
        }
        // Missing keys default to the string 4.9E-324D, which serves as the not-set marker.
        String latitudeStr = mPrefs.getString("mock_location_latitude", 
                "4.9E-324D");
        String longitudeStr = mPrefs.getString("mock_location_longitude", 
                "4.9E-324D");
        AHLatLng result = null;
        try {
            // Both strings must differ from the marker, and a stored value that fails to parse
            // also leaves the result null.
            if (!"4.9E-324D".equals(latitudeStr) 
                    && !"4.9E-324D".equals(longitudeStr)) {
                result = new AHLatLng(Double.parseDouble(latitudeStr), 
                        Double.parseDouble(longitudeStr));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
