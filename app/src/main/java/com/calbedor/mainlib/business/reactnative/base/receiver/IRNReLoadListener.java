/*
 * Callback contract for objects that react to a forced React Native reload broadcast.
 */
package com.calbedor.mainlib.business.reactnative.base.receiver;

import android.content.Intent;

public interface IRNReLoadListener {

    void onReceiveReload(Intent intent);
}
