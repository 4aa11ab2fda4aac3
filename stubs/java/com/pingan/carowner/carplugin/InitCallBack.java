// Stand-in for the car owner plugin SDK, which is not available: see README's notes on com.pingan.
package com.pingan.carowner.carplugin;

/**
 * Told how the car owner plugin's start-up ended.
 */
public interface InitCallBack {
    void onSuccess();

    void onFailed(String message);
}
