/*
 * Exposes a horizontal, scrollable tab bar to React Native as a native view, with an optional
 * React component docked at its right edge. createViewInstance builds a RelativeLayout whose first
 * child wraps an AHSlidingTabBar. The @ReactProp setters restyle that bar, and a one-shot global
 * layout listener sizes each tab once the parent has a height. JavaScript drives content through
 * the commands in getCommandsMap, which replace titles, move the selection or mount the extension
 * component as a second child. Tab taps, and the setSelectedItem and setItemTextWithSelectedItem
 * commands, send an onClick event carrying the index, which JavaScript receives as onItemSelected.
 * Layout settings live in fields of the manager, so all views this manager creates share them.
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHSlidingTabBar;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * AHBaseViewManager supplies mInstanceManager, getParamValue and a base receiveCommand. The view
 * handed to every prop setter and command is the RelativeLayout made in createViewInstance.
 */
public class AHRNSecondlyNavigationView extends AHBaseViewManager {

    public static final String TAG = "SecondlyNavigationBar";

    /**
     * Command ids. getCommandsMap binds the names JavaScript uses to these values, and
     * receiveCommand switches on the same values, so a change here must be mirrored in both.
     */
    public static final int SHOWBADGE = 0;
    public static final int HIDEBADGE = 1;
    public static final int SETITEMTEXT = 7;
    public static final int SETSELECTEDITEM = 8;
    public static final int SETITEMTEXTWITHSELECTEDITEM = 9;
    public static final int SHOWBADGEWITHTEXT = 10;
    public static final int SETRIGHTEXTENSIONVIEW = 12;

    /**
     * Context of the most recently created view. setRightExtensionView uses it for the display
     * density and to create ReactRootView instances.
     */
    private ThemedReactContext themedReactContext;

    /**
     * Screen width in pixels, read in createViewInstance. Every manual measure and layout of the
     * tab bar starts from it and subtracts the extension view's width when one is present.
     */
    private int screenWidth;
    /**
     * Component name and dp width of the last extension view applied. They are remembered so the
     * layout listener can mount it again once the parent has a real height.
     */
    private String componentView;
    private int componentViewWidth;
    /**
     * The extension width in pixels, e.g. 100 dp at density 3.0 gives 300.
     */
    private int rightExtensionViewWidth;
    private String itemTextColor;
    private String selectedItemTextColor;
    private String indicatorColor;
    private double indicatorHeight;
    private boolean showindicator;
    /**
     * When true, tabs get equal widths and no extension view is shown. The layout listener and
     * setRightExtensionView read it, so it should be set before they run.
     */
    private boolean divideEqually;
    /**
     * Horizontal padding in pixels that the layout listener applies to each tab; setItemPadding
     * keeps it at 0 or above.
     */
    private int itemPadding;
    /**
     * Left margin given to the tab bar when setRightExtensionView lays it out beside the extension
     * view.
     */
    private int leftMargin;
    /**
     * Index the layout listener selects after the first layout; the selection commands update it.
     */
    private int selectPosition;

    public AHRNSecondlyNavigationView(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    @Override
    protected RelativeLayout createViewInstance(ThemedReactContext reactContext) {
        // Overwrites the shared context, so later extension views are built with the context of
        // the newest view.
        themedReactContext = reactContext;
        final RelativeLayout parent = new RelativeLayout(reactContext);
        parent.setBackgroundColor(reactContext.getResources().getColor(R.color.ahlib_common_color09));
        RelativeLayout.LayoutParams containerParent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(containerParent);

        // Becomes child 0 of parent. Every prop setter and command finds it by that position and
        // returns early when the parent has no children.
        final AHExtendedSlidingTabBar vSlidingTabBar = new AHExtendedSlidingTabBar(reactContext);

        RelativeLayout.LayoutParams tabBarContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vSlidingTabBar.setLayoutParams(tabBarContainerParams);

        // The numeric style and sub-style values are passed to the tab bar library as given.
        AHSlidingTabBar slidingTabBar = new AHSlidingTabBar(reactContext, null, 1);
        slidingTabBar.setFromRN(true);
        slidingTabBar.setStyle(2);
        slidingTabBar.setSubStyle(0, false);
        ViewGroup.LayoutParams tabBarParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slidingTabBar.setLayoutParams(tabBarParams);
        // The inner bar is reached later through getSlidingTabBar and cast back to
        // AHSlidingTabBar.
        vSlidingTabBar.setSlidingTabBar(slidingTabBar);
        slidingTabBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, ViewGroup viewGroup) {
                // Posting defers the event until the click handling has returned. The event goes
                // to parent's id, the React tag of this view, with the tapped position as index.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        ReactContext reactContext = (ReactContext) view.getContext();
                        WritableMap event = Arguments.createMap();
                        event.putInt("index", position);
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(), "onClick", event);
                    }
                });
            }
        });

        // Added here with no id or rules; setRightExtensionView later gives it an id and a fixed
        // width.
        parent.addView(vSlidingTabBar, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        );
        // 获取屏幕宽度
        screenWidth = ScreenUtils.getScreenWidth(reactContext);
        // Runs on the first global layout, when parent.getHeight() is known, and removes itself
        // first so it runs only once per view; later size changes do not re-run it.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                AHSlidingTabBar slidingTabBar1 = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
                // Width for the non-equal case. With screenWidth 1080 and a 300 px extension view
                // already added, the bar is laid out at 780.
                int width = screenWidth;
                if (!divideEqually) {
                    //如果不是等分，需要判断是否有扩展view
                    if (parent.getChildCount() > 1) {
                        width = screenWidth - rightExtensionViewWidth;
                    }
                }
                // Relies on the tab bar's first child being the LinearLayout of tabs, held with
                // FrameLayout params, and stretches it to the parent's height.
                LinearLayout mTabsContainer = (LinearLayout) slidingTabBar1.getChildAt(0);
                int tabCount = mTabsContainer.getChildCount();
                FrameLayout.LayoutParams lp_tab = (FrameLayout.LayoutParams) mTabsContainer.getLayoutParams();
                lp_tab.height = parent.getHeight();
                mTabsContainer.setLayoutParams(lp_tab);
                for (int i = 0; i < tabCount; i++) {
                    LinearLayout childAt = (LinearLayout) mTabsContainer.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams;
                    if (divideEqually) {
                        //等分，等分之后通常是没有扩展view
                        vSlidingTabBar.setLeftMargin(0);
                        // Removing child 1 on the first pass of the loop drops any extension view;
                        // later passes find only one child and skip this.
                        if (parent.getChildCount() > 1) {
                            parent.removeViewAt(1);
                        }
                        // Equal share of the full screen width, e.g. 1080 over 4 tabs gives 270 px
                        // each. With no tabs the loop body never runs, so nothing divides by zero.
                        layoutParams = new LinearLayout.LayoutParams(screenWidth / tabCount, parent.getHeight());
                    } else {
                        //不等分，比较关注margin，通常是有扩展view
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, parent.getHeight());
                        if (i != 0) {
                            // The first tab gets 16 dp of left margin and the rest get 4 dp, with
                            // 4 dp on the right of each, so adjacent tabs sit 8 dp apart.
                            layoutParams.leftMargin = (int) ScreenUtils.dpToPx(slidingTabBar1.getContext(), 4.0F);
                        } else {
                            layoutParams.leftMargin = (int) ScreenUtils.dpToPx(slidingTabBar1.getContext(), 16.0F);
                        }

                        layoutParams.rightMargin = (int) ScreenUtils.dpToPx(slidingTabBar1.getContext(), 4.0F);
                    }
                    layoutParams.gravity = Gravity.CENTER;
                    childAt.setLayoutParams(layoutParams);
                    // Uses the itemPadding stored when the listener runs; a later setItemPadding
                    // reaches the bar only through setTabHorizontalPadding.
                    childAt.setPadding(itemPadding, 0, itemPadding, 0);
                }

                // With a remembered extension view, setRightExtensionView rebuilds the children
                // and lays out the parent itself; with divideEqually set, that call returns at
                // once and no manual layout follows. Otherwise the tab bar is measured and laid
                // out by hand at the computed width, scrolled to the start and given
                // selectPosition.
                if (!TextUtils.isEmpty(componentView) && componentViewWidth > 0) {
                    setRightExtensionView(parent, componentView, componentViewWidth);
                } else {
                    slidingTabBar1.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
                    slidingTabBar1.layout(0, 0, width, parent.getHeight());
                    slidingTabBar1.scrollToChild(0, 0);
                    slidingTabBar1.setSelection(selectPosition);
                    slidingTabBar1.invalidate();
                }
            }
        });
        return parent;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds no direct events beyond the base class; onClick is exported as a bubbling event
        // below.
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {

        MapBuilder.Builder builder = MapBuilder.builder();

        // Native code emits onClick, and the bubbled registration name maps it to the
        // onItemSelected prop in JavaScript.
        String[] events = {"onClick"};
        for (String event : events) {
            builder.put(event, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onItemSelected")));
        }

        return builder.build();
    }

    /**
     * Each prop setter below follows one pattern: take child 0, cast it to
     * AHExtendedSlidingTabBar, return quietly when the parent is null or empty, then pass the
     * value to the inner AHSlidingTabBar.
     */
    @ReactProp(name = "subStyle")
    public void setSubStyle(RelativeLayout parent, int subStyle) {
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        slidingTabBar.setSubStyle(subStyle, false);
    }

    @ReactProp(name = "baseBGColor")
    public void setBaseBgColor(RelativeLayout parent, String baseBGColor) {
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        // Color.parseColor throws on a string it cannot read. Catching Exception also covers null
        // and leaves the previous color in place.
        try {
            slidingTabBar.setBaseBgColor(Color.parseColor(baseBGColor));
        } catch (Exception e) {
        }
    }

    @ReactProp(name = "baseBGImage")
    public void setBaseBgImage(RelativeLayout parent, String baseBGImage) {
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        // The raw string is resolved first; when it cannot be resolved, setBaseBgImage receives
        // null.
        Uri realImageUri = getRealImageUri(slidingTabBar.getContext(), baseBGImage);
        slidingTabBar.setBaseBgImage(realImageUri == null ? null : realImageUri.toString());
    }


    /**
     * Maps custom schemes to usable URIs: sandbox becomes file, apk becomes a drawable id of this
     * package, sdcard becomes a file under the module's unzip directory, and any other scheme,
     * such as https, is returned unchanged. Null comes back for an empty string or one with no
     * scheme.
     */
    private Uri getRealImageUri(Context context, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        Uri imageUri = Uri.parse(imageUrl);
        if (imageUri == null) {
            return null;
        }
        String imageScheme = imageUri.getScheme();
        String imagePath = imageUri.getHost();

        if (TextUtils.isEmpty(imageScheme)) {
            return null;
        }
        // startsWith matches any scheme that begins with these words. String.replaceFirst swaps
        // only the first "sandbox" in the URL, which is in the scheme.
        if (imageScheme.startsWith("sandbox")) {
            return Uri.parse(imageUrl.replaceFirst("sandbox", "file"));
        } else if (imageScheme.startsWith("apk")) {//主包的图片资源，如果不是正确格式的path则忽略
            if (TextUtils.isEmpty(imagePath)) {
                return null;
            }

            Resources resources = context.getResources();
            int id = resources.getIdentifier(imagePath, "drawable", context.getPackageName());
            return Uri.parse("drawable://" + id);
        } else if (imageScheme.startsWith("sdcard")) {
            String imagePathName = imageUrl.substring(9, imageUrl.length());
            String unzipRoot = AHRNDirManager.getRNUNZipDirPath(getModuleName());
            String realImagePath = unzipRoot + "/sdcard_images/" + imagePathName;
            return Uri.parse("file://" + realImagePath);
        }

        return imageUri;
    }


    /**
     * Reads the module name from AHBaseViewManager's parameters; an absent or non-string value
     * yields an empty string.
     */
    private String getModuleName() {
        String module_name = "";
        Object mParamValue = getParamValue("PARAM_MODULE_NAME");
        if (mParamValue != null && mParamValue instanceof String) {
            module_name = (String) mParamValue;
        }
        return module_name;
    }

    @ReactProp(name = "itemTextBg")
    public void setItemTextBg(RelativeLayout parent, String itemTextBg) {
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            slidingTabBar.setTabTextBg(Color.parseColor(itemTextBg));
        } catch (Exception e) {
        }
    }

    @ReactProp(name = "itemTextColor")
    public void setItemTextColor(RelativeLayout parent, String itemTextColor) {
        Log.d(TAG, "setItemTextColor");
        // Stored on the manager before the child check, so the value is kept even when the view
        // has no tab bar.
        this.itemTextColor = itemTextColor;
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            // Wraps the single color in a ColorStateList so every tab state uses it.
            slidingTabBar.setTabTextColor(ColorStateList.valueOf(Color.parseColor(itemTextColor)));
        } catch (Exception e) {
        }
    }

    @ReactProp(name = "itemPadding")
    public void setItemPadding(RelativeLayout parent, int itemPadding) {
        Log.d(TAG, "setItemPadding");
        // Negative padding is clamped to 0 before it is stored and applied.
        if (itemPadding < 0) {
            itemPadding = 0;
        }
        this.itemPadding = itemPadding;
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        slidingTabBar.setTabHorizontalPadding(itemPadding);
    }

    @ReactProp(name = "selectedItemTextBg")
    public void setSelectedItemTextBg(RelativeLayout parent, String selectedItemTextBg) {
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            slidingTabBar.setTabTextBgFocus(Color.parseColor(selectedItemTextBg));
        } catch (Exception e) {
        }
    }

    @ReactProp(name = "selectedItemTextColor")
    public void setSelectedItemTextColor(RelativeLayout parent, String selectedItemTextColor) {
        this.selectedItemTextColor = selectedItemTextColor;
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            // The same color goes to both focused-text setters of the tab bar.
            slidingTabBar.setTabTextColorFocus(Color.parseColor(selectedItemTextColor));
            slidingTabBar.setTabTextColorFocusSingleCenter(Color.parseColor(selectedItemTextColor));
        } catch (Exception e) {
        }
    }

    @ReactProp(name = "itemTextSize")
    public void setItemTextSize(RelativeLayout parent, int textSize) {
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        // Sizes of zero or less are ignored and the current size is kept.
        if (textSize > 0) {
            AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
            AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            slidingTabBar.setTextSize(textSize);
        }
    }

    @ReactProp(name = "divideEqually")
    public void setDivideEqually(RelativeLayout parent, boolean divideEqually) {
        // Stored before the child check, because the layout listener and setRightExtensionView
        // read the field even when this call returns early.
        this.divideEqually = divideEqually;
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        Log.d(TAG, "divideEqually:" + divideEqually);
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        // Besides this library flag, the layout listener also sets equal tab widths by hand.
        slidingTabBar.setShouldExpand(divideEqually);
    }

    @ReactProp(name = "showindicator")
    public void setShowIndicator(RelativeLayout parent, boolean showindicator) {
        this.showindicator = showindicator;
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        slidingTabBar.setIndicatorVisible(showindicator);
    }

    @ReactProp(name = "indicatorColor")
    public void setIndicatorColor(RelativeLayout parent, String indicatorColor) {
        this.indicatorColor = indicatorColor;
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            slidingTabBar.setIndicatorColor(Color.parseColor(indicatorColor));
        } catch (Exception e) {
        }
    }

    @ReactProp(name = "indicatorHeight")
    public void setIndicatorHeight(RelativeLayout parent, int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            slidingTabBar.setIndicatorHeight(indicatorHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "leftMargin")
    public void setLeftMargin(RelativeLayout parent, int leftMargin) {
        // Negative margins become 1 pixel, not 0. Unlike most setters, this one stores the field
        // only when the tab bar exists.
        if (leftMargin < 0) {
            leftMargin = 1;
        }
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        this.leftMargin = leftMargin;
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        // Applied to the wrapper now, and reused by setRightExtensionView as the tab bar's left
        // margin.
        vSlidingTabBar.setLeftMargin(leftMargin);
    }

    @ReactProp(name = "navBackgroundColor")
    public void setNavBackgroundColor(RelativeLayout parent, String navbackgroundColor) {
        // Empty input returns before any lookup. Otherwise this sets the same base background as
        // baseBGColor, so whichever prop is applied last wins.
        if (TextUtils.isEmpty(navbackgroundColor)) {
            return;
        }
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }

        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            slidingTabBar.setBaseBgColor(Color.parseColor(navbackgroundColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Log.d(TAG, "getCommandsMap");

        // Maps the command names JavaScript dispatches to ids. The badge ids are exported here but
        // are only passed to super.receiveCommand.
        Map<String, Integer> commandMap = new HashMap<>();

        commandMap.put("showBadge", SHOWBADGE);
        commandMap.put("setItemText", SETITEMTEXT);
        commandMap.put("setSelectedItem", SETSELECTEDITEM);
        commandMap.put("setItemTextWithSelectedItem", SETITEMTEXTWITHSELECTEDITEM);
        commandMap.put("showBadgeWithText", SHOWBADGEWITHTEXT);
        commandMap.put("hideBadge", HIDEBADGE);
        commandMap.put("setRightExtensionView", SETRIGHTEXTENSIONVIEW);

        return commandMap;
    }

    @Override
    public void receiveCommand(View root, int commandId, ReadableArray args) {
        // The base class sees every command first. Argument positions: setItemText takes an array
        // of titles, setSelectedItem an index, setItemTextWithSelectedItem titles then an index,
        // and setRightExtensionView a component name then a width in dp.
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            case SETITEMTEXT:
                setItemText((RelativeLayout) root, args.getArray(0));
                break;
            case SETSELECTEDITEM:
                setSelectItem((RelativeLayout) root, args.getInt(0));
                break;
            case SETITEMTEXTWITHSELECTEDITEM:
                setItemTextWithSelectedItem((RelativeLayout) root, args.getArray(0), args.getInt(1));
                break;
            case SETRIGHTEXTENSIONVIEW:
                setRightExtensionView((RelativeLayout) root, args.getString(0), args.getInt(1));
                break;
        }
    }

    /**
     * Replaces the tab titles and resets scroll and selection to the first tab without emitting an
     * event. An empty array leaves the old tabs in place. The layout uses the screen width less
     * the extension view's width when one is shown.
     */
    public void setItemText(RelativeLayout parent, ReadableArray itemText) {
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        int count = itemText.size();
        if (count == 0) {
            return;
        }
        ArrayList<String> textTabs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            textTabs.add(itemText.getString(i));
        }
        slidingTabBar.setTextTabs(textTabs);
        int width = screenWidth;
        if (parent.getChildCount() >= 2) {
            // getWidth is 0 until the extension view has been laid out, and then the full screen
            // width is used.
            width = screenWidth - parent.getChildAt(1).getWidth();
        }
        slidingTabBar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
        slidingTabBar.layout(0, 0, width, parent.getHeight());
        slidingTabBar.scrollToChild(0, 0);
        slidingTabBar.setSelection(0);
        slidingTabBar.invalidate();
    }

    @ReactProp(name = "rightExtensionView")
    public void setRightExtensionView(RelativeLayout parent, ReadableMap rightExtensionViewMap) {
        // Reads customViewName and width in dp from the map. A missing key gives null or 0, which
        // the overload below rejects.
        Bundle mBundle = Arguments.toBundle(rightExtensionViewMap);
        setRightExtensionView(parent, mBundle.getString("customViewName"), mBundle.getInt("width"));
    }

    /**
     * Rebuilds the parent as the tab bar plus a ReactRootView running componentView on its right,
     * then lays the parent out at once. It does nothing for an empty name, a width of 0 or less,
     * divideEqually, or a parent without a tab bar, and in those cases the remembered component
     * and width stay as they were.
     */
    public void setRightExtensionView(RelativeLayout parent, String componentView, int componentViewWidth) {
        if (TextUtils.isEmpty(componentView) || componentViewWidth <= 0) {
            return;
        }
        if (divideEqually) {
            //等分不走此方法
            return;
        }
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        this.componentView = componentView;
        this.componentViewWidth = componentViewWidth;
        // Converts dp to px: 100 dp at density 3.0 gives 300 px, which becomes
        // rightExtensionViewWidth and the root view's width.
        int widthPixels = (int) (componentViewWidth * themedReactContext.getResources().getDisplayMetrics().density);
        rightExtensionViewWidth = widthPixels;

        // A new root view is created on every call. The previous one is unmounted and removed
        // below.
        ReactRootView customView = new ReactRootView(themedReactContext);
        if (!TextUtils.isEmpty(componentView) && mInstanceManager != null) {
            // mInstanceManager comes from AHBaseViewManager; when it is null, the root view is
            // added without a running application.
            customView.startReactApplication(mInstanceManager, componentView, null);
        }

        int screenWidth = ScreenUtils.getScreenWidth(themedReactContext);
        // Relies on the wrapper's third child being a LinearLayout, which is stretched to the
        // parent's height.
        LinearLayout mTabsContainer = (LinearLayout) ((AHExtendedSlidingTabBar)childAt).getChildAt(2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, parent.getHeight());
        mTabsContainer.setLayoutParams(params);
        // The tab bar's width is the screen width less the extension, e.g. 1080 - 300 = 780 px.
        RelativeLayout.LayoutParams tabBarParams = new RelativeLayout.LayoutParams(
                screenWidth - widthPixels, RelativeLayout.LayoutParams.MATCH_PARENT);
        tabBarParams.leftMargin = leftMargin;
        tabBarParams.addRule(RelativeLayout.START_OF);
        Log.d(TAG, "tabBarParams.width:" + tabBarParams.width);
        Log.d(TAG, "customView width:" + widthPixels);
        childAt.setLayoutParams(tabBarParams);
        // The id must be set before the extension view's RIGHT_OF rule refers to it.
        childAt.setId(R.id.rn_primary_navigation_bar);
        // The old root view is unmounted before removeAllViews, so its React application is
        // unmounted and not just detached.
        if (parent.getChildCount() > 1 && parent.getChildAt(1) instanceof ReactRootView) {
            ((ReactRootView) parent.getChildAt(1)).unmountReactApplication();
        }
        // Clearing and re-adding keeps the tab bar at index 0 and puts the new root view at index
        // 1, the positions every other method reads.
        parent.removeAllViews();
        parent.addView(childAt);

        RelativeLayout.LayoutParams customViewParams = new RelativeLayout.LayoutParams(
                widthPixels, parent.getHeight());
        customViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.rn_primary_navigation_bar);
        customView.setLayoutParams(customViewParams);
        parent.addView(customView);

        // Measures and lays out by hand at screen width, keeping the parent's current top, so the
        // new children get sizes without waiting for a layout pass.
        parent.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
        parent.layout(0, 0 + parent.getTop(), screenWidth, parent.getHeight() + parent.getTop());
    }

    public void setItemTextWithSelectedItem(RelativeLayout parent, ReadableArray itemText, int selectedIndex) {
        Log.d(TAG, "setItemTextWithSelectedItem:" + screenWidth);
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        int count = itemText.size();
        // An out-of-range index falls back to 0, e.g. index 5 with three titles selects the first
        // tab. The index is saved to selectPosition even when the array is empty.
        if (selectedIndex < 0 || selectedIndex >= itemText.size()) {
            selectedIndex = 0;
        }
        this.selectPosition = selectedIndex;
        if (count == 0) {
            return;
        }
        ArrayList<String> textTabs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            textTabs.add(itemText.getString(i));
        }
        slidingTabBar.setTextTabs(textTabs);
        int width = screenWidth;
        if (parent.getChildCount() >= 2) {
            width = screenWidth - parent.getChildAt(1).getWidth();
        }
        slidingTabBar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
        slidingTabBar.layout(0, 0, width, parent.getHeight());
        // Scrolls to and selects selectedIndex, where setItemText resets to 0.
        slidingTabBar.scrollToChild(selectedIndex, 0);
        slidingTabBar.setSelection(selectedIndex);
        slidingTabBar.invalidate();

        // Unlike a tap, this emits onClick synchronously, so JavaScript is told of the selection
        // it requested.
        ReactContext reactContext = (ReactContext) parent.getContext();
        WritableMap event = Arguments.createMap();
        event.putInt("index", selectedIndex);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(), "onClick", event);
    }

    public void setSelectItem(RelativeLayout parent, int index) {
        Log.d(TAG, "setSelectItem:" + screenWidth);
        View childAt = null;
        if (parent != null && parent.getChildCount() > 0) {
            childAt = parent.getChildAt(0);
        }
        if (childAt == null) {
            return;
        }
        AHExtendedSlidingTabBar vSlidingTabBar = (AHExtendedSlidingTabBar) childAt;
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        // Indices outside the adapter's current count are ignored with no event, and
        // selectPosition keeps its old value.
        if (index < 0 || index >= slidingTabBar.getAdapter().getCount()) {
            return;
        }
        this.selectPosition = index;
        int width = screenWidth;
        // Same width rule as setItemText: the screen width less the extension view's laid-out
        // width.
        if (parent.getChildCount() >= 2) {
            width = screenWidth - parent.getChildAt(1).getWidth();
        }
        slidingTabBar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
        slidingTabBar.layout(0, 0, width, parent.getHeight());
        slidingTabBar.scrollToChild(index, 0);
        slidingTabBar.setSelection(index);
        slidingTabBar.invalidate();

        ReactContext reactContext = (ReactContext) parent.getContext();
        WritableMap event = Arguments.createMap();
        event.putInt("index", index);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(), "onClick", event);
    }

    @Override
    public String getName() {
        // Name under which JavaScript looks up this native view.
        return "AHRNSecondlyNavigationView";
    }
}
