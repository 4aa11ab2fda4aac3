package com.calbedor.ums.common.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

class LocationFineTest implements PermissionTest{
	private Context mContext;

	/* package */LocationFineTest(Context context) {
		mContext = context;
	}

	/**
	 * Passes when the GPS or passive provider is enabled. Otherwise it fails only when the device
	 * has GPS hardware that is switched on yet not listed, so hidden from this app.
	 */
	@Override
	public boolean test() throws Throwable {

		boolean isGranted = true;

		final LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		final List<String> providers = manager.getProviders(true);
		boolean hasGpsModule = providers.contains(LocationManager.GPS_PROVIDER);

		if (hasGpsModule || providers.contains(LocationManager.PASSIVE_PROVIDER)) {
			// All fine
		} else {
			final PackageManager pm = mContext.getPackageManager();
			hasGpsModule = pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
			isGranted = !hasGpsModule || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}

		return isGranted;
	}

}
