/*
 * Lets the app supply the landing fragment, the browser fragment for a url, and the landing
 * activity scheme that RuntimeSafeManager falls back to.
 */
package com.calbedor.framework.runtime.shield;

import android.support.v4.app.Fragment;

/**
 * 安全落地页UI接口
 */
public interface SafeLandingUI {

    /**
     * 安全落地页Fragment
     *
     * @return 安全落地页Fragment
     */
    Fragment getSafeLadingPageForFragment();

    Fragment getDowngradeBrowserFragment(String url);


    /**
     * 安全落地页Scheme
     *
     * @return 安全落地页Scheme
     */
    String getSafeLandingPageSchemeForActivity();

}
