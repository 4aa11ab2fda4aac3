/*
 * Serializable callback receiving a bundle name, message parameters and callback parameters as
 * Bundles.
 */
package com.calbedor.mainlib.business.reactnative.module.message;

import android.os.Bundle;

import java.io.Serializable;

public interface AHRToNMessager extends Serializable {
    void onReceivedRNMessage(String bundleName, Bundle params, Bundle callbackParams);
}
