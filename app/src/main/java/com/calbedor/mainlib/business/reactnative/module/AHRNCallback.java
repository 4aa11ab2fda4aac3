/*
 * A callback that takes event data in a Bundle and returns a boolean.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;

public interface AHRNCallback {
    public boolean onRNCallback(Bundle rnEventData);
}
