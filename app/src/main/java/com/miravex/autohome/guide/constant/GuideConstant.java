/*
 * Holds the preference key that records whether the guide was shown.
 */
package com.miravex.autohome.guide.constant;

public class GuideConstant {

    public static final String KEY_GUIDE_PAGE_SHOW = "guide_page_has_show";
}
