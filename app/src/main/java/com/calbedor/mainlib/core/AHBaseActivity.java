/*
 * Activity base that extends BaseActivity and overrides one inherited callback with an empty body.
 */
package com.calbedor.mainlib.core;

public class AHBaseActivity extends BaseActivity {

    /**
     * Empty override, so this class adds no behavior when the callback runs.
     */
    @Override
    public void onSkinChangedActivity() {

    }
}
