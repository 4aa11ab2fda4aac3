/*
 * Opens the province and city picker screen with display flags passed from JavaScript. Nothing is
 * returned to the caller; the flags and the custom data string are handed over only as intent
 * extras.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Intent;
import android.util.Log;

import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AHRNCityChoiseModule extends ReactContextBaseJavaModule {
	public AHRNCityChoiseModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@ReactMethod
	public void cityChoise(final int needSearchPanelFlag, final int needLocatPanelFlag, final int needRNViewPanelFlag,final boolean needRNCustomDataFlag, final String proviceData){

		Intent intent = new Intent(getReactApplicationContext(), LocationProvinceCityActivity.class);

		Log.i("860reactnative", "needSearchPanelFlag:" + needSearchPanelFlag);
		Log.i("860reactnative", "needLocatPanelFlag:" + needLocatPanelFlag);
		Log.i("860reactnative", "needRNViewPanelFlag:" + needRNViewPanelFlag);
		Log.i("860reactnative", "needRNCustomDataFlag:" + needRNCustomDataFlag);
		Log.i("860reactnative", "proviceData:" + proviceData);

		// The activity is started from the application context rather than an Activity, which
		// Android only allows with FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("needSearchPanelFlag", needSearchPanelFlag);
		intent.putExtra("needLocatPanelFlag", needLocatPanelFlag);
		intent.putExtra("needRNViewPanelFlag", needRNViewPanelFlag);
		// The JavaScript parameter names differ from the extra keys here: needRNCustomDataFlag is
		// stored as customDataFlag and proviceData as customData.
		intent.putExtra("customDataFlag", needRNCustomDataFlag);
		intent.putExtra("customData", proviceData);

		getReactApplicationContext().startActivity(intent);

	}

	@Override
	public String getName() {
		return "AHRNCityChoiseModule";
	}
}
