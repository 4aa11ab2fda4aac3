/*
 * Infers phone-state access from whether the telephony service will hand out identifiers.
 */
package com.calbedor.ums.common.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

class PhoneStateReadTest implements PermissionTest{
	private Context mContext;

	/* package */PhoneStateReadTest(Context context) {
		mContext = context;
	}

	@Override
	public boolean test() throws Throwable {

		boolean isGranted = true;
		// Devices without telephony, or with phone type NONE, pass because there is nothing to
		// read.
		if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				// All fine
			} else {
				// Passes if either the device ID or the subscriber ID is non-empty; when both are
				// null or empty the result is false.
				isGranted = !TextUtils.isEmpty(tm.getDeviceId()) || !TextUtils.isEmpty(tm.getSubscriberId());
			}
		}

		return isGranted;
	}

}
