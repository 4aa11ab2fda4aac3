/*
 * Serializable listener taking a bundle name plus message parameters and options as Bundles.
 */
package com.calbedor.mainlib.business.reactnative.module.message;

import android.os.Bundle;

import java.io.Serializable;

public interface SendMessageListener extends Serializable {
    void onSendMessage(String bundleName, Bundle params,Bundle options);
}
