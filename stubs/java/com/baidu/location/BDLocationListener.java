/*
 * Stand-in for the Baidu location SDK's listener, which the app implements.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
