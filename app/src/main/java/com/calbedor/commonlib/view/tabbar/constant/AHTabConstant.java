/*
 * Shared default values for a tab bar with a first and a second navigation level: item spacing,
 * extra space at the ends, font sizes, colours, the second level's corner radius and padding.
 * Colour strings are parsed into ARGB ints once, when the class is initialized.
 */
package com.calbedor.commonlib.view.tabbar.constant;

import android.graphics.Color;

public class AHTabConstant {
    public final static boolean enableTabIndicator = false;
    public final static int defaultTabMargin = 16;
    public final static int defaultTabPadding = 0;
    
    public final static int DEFAULT_ONE_NAV_ITEM_TO_ITEM_SPACE = 20;
    public final static int DEFAULT_ONE_NAV_FIRST_ITEM_EXTRA_SPACE = 6;
    public final static int DEFAULT_ONE_NAV_LAST_NAV_ITEM_EXTRA_SPACE = 6;
    public final static int DEFAULT_ONE_NAV_FONT_SIZE_SELECTED = 20;
    public final static int DEFAULT_ONE_NAV_FONT_SIZE_UNSELECTED = 16;
    /**
     * Selected and unselected text colours are the same value here, so among these defaults the
     * first level marks selection only by its larger selected font size.
     */
    public final static int DEFAULT_ONE_NAV_TEXT_SELECTED_COLOR = Color.parseColor("#FF111E36");
    public final static int DEFAULT_ONE_NAV_TEXT_UNSELECTED_COLOR = Color.parseColor("#FF111E36");
    
    public final static int DEFAULT_SECOND_NAV_ITEM_TO_ITEM_SPACE = 6;
    public final static int DEFAULT_SECOND_NAV_FIRST_ITEM_EXTRA_SPACE = 13;
    public final static int DEFAULT_SECOND_NAV_LAST_ITEM_EXTRA_SPACE = 13;
    public final static int DEFAULT_SECOND_NAV_FONT_SIZE = 14;
    public final static int DEFAULT_SECOND_NAV_TEXT_SELECTED_COLOR = Color.parseColor("#FF206CFE");
    public final static int DEFAULT_SECOND_NAV_TEXT_UNSELECTED_COLOR = Color.parseColor("#FF828CA0");
    public final static int DEFAULT_SECOND_NAV_BG_SELECTED_COLOR = Color.parseColor("#FFE8F0FE");
    public final static int DEFAULT_SECOND_NAV_BG_UNSELECTED_COLOR = Color.parseColor("#FFF8F9FC");
    public final static float DEFAULT_SECOND_NAV_RADIUS = 4f;
    
    public final static int DEFAULT_PADDING_VERTICAL = 6;
    public final static int DEFAULT_PADDING_HORIZONTAL = 8;
}
