/*
 * Shared log tag and keys for React Native screens: extra keys for callback, module name,
 * performance test and activity hash code, plus bundle option names for closing, hiding navigation
 * or status bar, process id, orientation and layout settings.
 */
package com.calbedor.mainlib.business.reactnative.base.constant;

public interface AHCommConst
{
    String TAG = "AHReactNative";

    String CALLBACK_KEY = "CALLBACK_KEY";
    String MODULE_NAME_KEY = "MODULE_NAME_KEY";
    String PERFORMANCE_TEST_KEY = "PERFORMANCE_TEST_KEY";

    String ACTIVITY_HASHCODE_KEY = "ACTIVITY_HASHCODE_KEY";

    String BUNDLE_CLOSE_GO_BACK = "closeGoBack";
    String BUNDLE_HIDE_NAVIGATION = "hideNavigation";
    String BUNDLE_HIDE_STATUSBAR = "hideStatusBar";
    String BUNDLE_PROCESS_ID = "processid";
    String BUNDLE_SCREEN_ORIENTATION = "screenOrientation";

    String BUNDLE_PAD_ADAPT_LAYOUT = "notAdaptLayout";
    String BUNDLE_SCREEN_CONFIG = "screenConfig";
}
