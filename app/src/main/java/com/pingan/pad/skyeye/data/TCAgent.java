package com.pingan.pad.skyeye.data;

/**
 * The SDK's entry points under the package the app imports; see the deviceid package's TCAgent.
 */
public class TCAgent extends com.pingan.pad.skyeye.data.deviceid.TCAgent {
}
