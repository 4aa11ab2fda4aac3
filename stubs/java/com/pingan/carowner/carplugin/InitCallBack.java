// Stand-in for the car owner plugin SDK, which is not available: see README, part H.
package com.pingan.carowner.carplugin;

/**
 * Told how the car owner plugin's start-up ended.
 */
public interface InitCallBack {
    void onSuccess();

    void onFailed(String message);
}
