/*
 * Exposes a React Native view manager whose native view is a white RelativeLayout holding one
 * AHExtendedSlidingTabBar, which wraps an AHViewPagerTabBar. Prop setters and commands reach both
 * bars through child index 0 of the root. Most of them change one thing on the inner bar and then
 * call measureChildLayout, which sizes the bar to the root's current width and height and lays it
 * out by hand. Commands arrive as integer ids from getCommandsMap and are routed in receiveCommand
 * to methods that replace tabs, change selection, toggle badges, bind a React pager or mount a
 * React component on the right. Clicks, tab replacements and selection changes send an onClick
 * event with the index, which JavaScript receives as onItemSelected. The centering flag and the
 * right padding are fields of the manager, so they are shared by every view this manager instance
 * creates.
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commonlib.view.tabbar.TabBarStyleInfo;
import com.calbedor.commonlib.view.tabbar.TabEntity;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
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
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.viewpager.ReactViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 一级导航栏的tab bar
 *
 */
public class AHRNPrimaryNavigationView extends AHBaseViewManager<RelativeLayout> {
    /**
     * Log tag used by the layout change listener.
     */
    public static final String TAG = "PrimaryNavigationBar";

    /**
     * Set by the isShowCenter prop and read in measureChildLayout to choose centered gravity and
     * zero right padding. It lives on the manager, not on a view, so a change affects the next
     * relayout of every view this manager created.
     */
    private boolean isShowCenter;

    /**
     * Pixel width of the right extension view, stored by setRightExtensionView. It stays 0 until
     * that command runs. measureChildLayout applies it as the tab container's right padding only
     * when not centered and only when it is above zero.
     */
    private int containerRightPadding;


    /**
     * 操作指令
     */
    public static final int SHOW_BADGE = 0; //显示小红点
    public static final int HIDE_BADGE = 1; //隐藏小红点

    /**
     * These ids must match the values returned by getCommandsMap, because receiveCommand switches
     * on them. Ids 13 and 14 have no named constant and appear as literals in both places.
     */
    public static final int SET_ITEM_TEXT = 7; //设置tab栏的文本
    public static final int SET_SELECTED_ITEM = 8; //设置被选中的tab

    public static final int SET_ITEM_TEXT_WITH_SELECTED_ITEM = 9; //设置tab栏的文本 和 tab被选中

    public static final int SHOW_BADGE_WITH_TEXT = 10; //显示 自定义 小红点

    public static final int SET_RIGHT_EXTENSION_VIEW = 12; //设置tab栏的右边浮层宿主组件
    public static final int SET_ITEM_TEXT_AND_PIC_WITH_SELECTED_ITEM = 15; //设置tab栏的文本、图片和选中项

    /**
     * The instance manager is passed to the base class. This class later reads mInstanceManager to
     * resolve React views for bindTabView and to start the component for the right extension view.
     */
    public AHRNPrimaryNavigationView(ReactInstanceManager mInstanceManager) {
        super(mInstanceManager);
    }

    /**
     * Builds the tree for one React view: the root, the extended bar at child index 0, and the
     * pager tab bar inside it. Every other method casts getChildAt(0) to AHExtendedSlidingTabBar,
     * so no view may be inserted before it.
     */
    @Override
    protected RelativeLayout createViewInstance(ThemedReactContext reactContext) {
        //子视图 index==0:AHExtendedSlidingTabBar
        RelativeLayout root=new RelativeLayout(reactContext);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // The root starts white. setNavBackgroundColor removes this background only for
        // nine-character color strings.
        root.setBackgroundColor(Color.parseColor("#FFFFFF"));
        final AHExtendedSlidingTabBar tabbar = new AHExtendedSlidingTabBar(reactContext);
        tabbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        final AHViewPagerTabBar curTabBar =new AHViewPagerTabBar(reactContext,null,1);
        curTabBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        curTabBar.setIsFromRN(true);
        curTabBar.enableTextSizeZoom(22);
        tabbar.setSlidingTabBar(curTabBar);
        // On a click the bar is laid out again before JavaScript is told, so the new selection is
        // drawn at the root's size.
        curTabBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View clickedView, ViewGroup parent) {
                AHRNPrimaryNavigationView.this.measureChildLayout(root,curTabBar,true);
                ReactContext reactContext = (ReactContext)clickedView.getContext();
                WritableMap params = Arguments.createMap();
                params.putInt("index", index);
                // The event is sent on the root's id, the React tag this manager's view is known
                // by. The exported constants map the name onClick to the onItemSelected prop.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(root.getId(), "onClick", params);
            }
        });
        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(tabbar,params1);

        // The width field starts at 0 and tracks only width, so a change in height alone never
        // triggers a relayout. Example: a first layout at width 1080 goes from 0 to 1080 and lays
        // out the bar. A later layout at width 1080 with a new height does nothing.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private int width;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(width!=(right-left)){
                    width=right-left;
                    LogUtils.d(TAG,"onLayoutChange,width="+width);
                    AHRNPrimaryNavigationView.this.measureChildLayout(root,curTabBar,true);
                }
            }
        });
        return  root;
    }

    /**
     * 测量布局
     * @param frame
     * @param tabBar
     * @param isInvokeOnMeasure 传给setTabCenterMode的第二个参数
     */
    private void measureChildLayout(RelativeLayout frame,AHSlidingTabBar tabBar,boolean isInvokeOnMeasure){
        // Reads the root's current size. Before the root's first layout both values are 0, so the
        // bar is laid out at zero size until the layout change listener calls this again with a
        // real width.
        int width=frame.getWidth();
        // Assumes the tab bar's first child is the LinearLayout that holds the tabs. Its params
        // are replaced with a FrameLayout size equal to the root, and gravity follows the
        // centering flag.
        LinearLayout linearLayout= (LinearLayout) tabBar.getChildAt(0);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(width,frame.getHeight()));
        linearLayout.setGravity(isShowCenter?Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL:Gravity.LEFT|Gravity.CENTER_VERTICAL);

        // Centered mode always clears the right padding. Otherwise the stored extension width is
        // applied only if positive, so with containerRightPadding at 0 the bar keeps whatever
        // padding it already has.
        if(isShowCenter){
            tabBar.setContainerRightPadding(0);
        }else if(containerRightPadding>0){
            tabBar.setContainerRightPadding(containerRightPadding);
        }
        //设置是否为中心模式
        tabBar.setTabCenterMode(isShowCenter,isInvokeOnMeasure);
        // Measures with EXACTLY specs and lays the bar out at (0,0) at the root's size right away,
        // so the change shows without waiting for a parent layout pass.
        tabBar.setLayoutParams(new LinearLayout.LayoutParams(width,frame.getHeight()));
        tabBar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(frame.getHeight(), View.MeasureSpec.EXACTLY));
        tabBar.layout(0,0,width,frame.getHeight());

    }
    /**
     * Registers the native onClick event as a bubbling event whose JavaScript handler is
     * onItemSelected. Every receiveEvent call in this class uses the name onClick.
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(
                "onClick",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onItemSelected")));
        return builder.build();
    }

    /**
     * Negative values are ignored, and zero is allowed. The value is converted from dp to pixels
     * with ScreenUtils.dpToPx and set as the tabs' horizontal margin.
     */
    @ReactProp(name="itemPadding")
    public void setItemPadding(RelativeLayout root,int padding){
        if(padding<0){
            return ;
        }
        int paddingPx=(int) ScreenUtils.dpToPx(root.getContext(),padding);
        AHSlidingTabBar tabbar=(AHSlidingTabBar) ((AHExtendedSlidingTabBar)root.getChildAt(0)).getSlidingTabBar();
        tabbar.setTabHorizontalMargin(paddingPx);
        measureChildLayout(root,tabbar,true);
    }
    /**
     * Negative values are ignored. The margin is converted from dp to pixels and set on the outer
     * extended bar, not on the inner tab bar, which is then laid out again.
     */
    @ReactProp(name="leftMargin")
    public void setLeftMargin(RelativeLayout root,int margin){
        if(margin<0){
            return ;
        }
        int marginPx=(int) ScreenUtils.dpToPx(root.getContext(),margin);
        AHExtendedSlidingTabBar extendedTabbar=((AHExtendedSlidingTabBar)root.getChildAt(0));
        extendedTabbar.setLeftMargin(marginPx);
        AHSlidingTabBar tabbar=(AHSlidingTabBar) extendedTabbar.getSlidingTabBar();
        measureChildLayout(root,tabbar,true);
    }

    /**
     * Zero and negative sizes are ignored. The value is passed to setTextSize without dp
     * conversion.
     */
    @ReactProp(name="itemTextSize")
    public void setItemTextSize(RelativeLayout root,int textSize){

        if(textSize<=0){
            return ;
        }
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)root.getChildAt(0));
        AHSlidingTabBar slidingTabBar=(AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        slidingTabBar.setTextSize(textSize);
        measureChildLayout(root,slidingTabBar,true);
    }
    @ReactProp(name="itemTextColor")
    public void setItemTextColor(RelativeLayout root, String textColor){
        if(TextUtils.isEmpty(textColor)){
            return ;
        }
        // If Color.parseColor cannot read the string, it throws. The empty catch drops the
        // exception, so the old color stays and the relayout still runs.
        AHSlidingTabBar tabBar=null;

        try {
            tabBar=(AHSlidingTabBar) ((AHExtendedSlidingTabBar)root.getChildAt(0)).getSlidingTabBar();
            tabBar.setTabTextColor(ColorStateList.valueOf(Color.parseColor(textColor)));
        }catch (Exception e){}
        measureChildLayout(root,tabBar,true);
    }
    /**
     * The same selected color is set both as the focus color and as the single-center focus color.
     * An unreadable string is dropped by the catch, and the relayout still runs.
     */
    @ReactProp(name="selectedItemTextColor")
    public void selectedItemTextColor(RelativeLayout root,String selectedColor){
        if(TextUtils.isEmpty(selectedColor)){
            return ;
        }
        AHSlidingTabBar slidingTabBar=null ;
        try {
            slidingTabBar=(AHSlidingTabBar) ((AHExtendedSlidingTabBar)root.getChildAt(0)).getSlidingTabBar();
            slidingTabBar.setTabTextColorFocus(Color.parseColor(selectedColor));
            slidingTabBar.setTabTextColorFocusSingleCenter(Color.parseColor(selectedColor));
        }catch (Exception e){}
        measureChildLayout(root,slidingTabBar,true);
    }
    /**
     * 是否显示指示器
     * @param root
     * @param showIndicator
     */
    @ReactProp(name = "showindicator")
    public void setShowIndicator(RelativeLayout root, boolean showIndicator){
        // The prop name is the lowercase "showindicator", so JavaScript must use exactly that
        // spelling.
        AHSlidingTabBar tabBar=(AHSlidingTabBar) ((AHExtendedSlidingTabBar)root.getChildAt(0)).getSlidingTabBar();
        tabBar.setIndicatorVisible(showIndicator);
        measureChildLayout(root,tabBar,true);
    }
    @ReactProp(name = "indicatorColor")
    public void setIndicatorColor(RelativeLayout root, String indicatorColor){
        if(TextUtils.isEmpty(indicatorColor)){
            return ;
        }
        // Casts to AHViewPagerTabBar and calls setBottomAnimColor, as navBottomAnimColor does.
        // Whichever of the two props is applied last sets the color. Neither one relays out the
        // bar.
        try {
            AHViewPagerTabBar tabBar=(AHViewPagerTabBar) ((AHExtendedSlidingTabBar)root.getChildAt(0)).getSlidingTabBar();
            tabBar.setBottomAnimColor(Color.parseColor(indicatorColor));
        }catch (Exception e){}
    }
    @ReactProp(name = "indicatorHeight")
    public void setIndicatorHeight(RelativeLayout root,int height){
        // Zero and negative heights are ignored. The value is passed without dp conversion.
        if(height<=0){
            return ;
        }
        AHSlidingTabBar tabBar=(AHSlidingTabBar) ((AHExtendedSlidingTabBar)root.getChildAt(0)).getSlidingTabBar();
        tabBar.setIndicatorHeight(height);
        measureChildLayout(root,tabBar,true);
    }
    /**
     * @param root
     * @param bgColor 8 位 取前两位作为透明度 RGB为后6位
     */
    @ReactProp(name = "navBackgroundColor")
    public void setNavBackgroundColor(RelativeLayout root, String bgColor){
        if(TextUtils.isEmpty(bgColor)){
            return ;
        }
        // A nine-character string such as #80FF0000 carries an alpha byte. The root's white
        // background is removed so the translucent color is not drawn over white. Any other
        // length, such as #FF0000, leaves the white root behind the bars.
        if(bgColor.length()==9) {
            root.setBackground(null);
        }
        AHSlidingTabBar tabBar=null;
        try{
            AHExtendedSlidingTabBar extendedSlidingTabBar = (AHExtendedSlidingTabBar) root.getChildAt(0);
            tabBar=(AHSlidingTabBar) extendedSlidingTabBar.getSlidingTabBar();
            // The same color goes on both the outer and the inner bar, so no other color shows
            // between them.
            extendedSlidingTabBar.setBackgroundColor(Color.parseColor(bgColor));

            tabBar.setBackgroundColor(Color.parseColor(bgColor));
        }catch(Exception e){}
        measureChildLayout(root,tabBar,true);
    }
    @ReactProp(name = "navBottomAnimColor")
    public void setNavBottomAnimColor(RelativeLayout root,String animBottomColor){
        if(TextUtils.isEmpty(animBottomColor)){
            return ;
        }
        try {
            AHViewPagerTabBar tabBar=(AHViewPagerTabBar) ((AHExtendedSlidingTabBar)root.getChildAt(0)).getSlidingTabBar();
            tabBar.setBottomAnimColor(Color.parseColor(animBottomColor));
        }catch (Exception e){}
    }
    @ReactProp(name = "isShowCenter")
    public void setShowCenter(RelativeLayout root,boolean isShowCenter){
        AHSlidingTabBar tabBar=(AHSlidingTabBar) ((AHExtendedSlidingTabBar)root.getChildAt(0)).getSlidingTabBar();
        // Stored on the manager before the relayout, so later relayouts of other views of this
        // manager also use it.
        this.isShowCenter=isShowCenter;
        measureChildLayout(root,tabBar,true);
    }

    /**
     * Maps the command names JavaScript sends to ids. bindTabView is 13 and
     * setItemDataWithSelectedIndex is 14.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> maps = new HashMap<>();
        maps.put("setItemText", SET_ITEM_TEXT);
        maps.put("setItemTextWithSelectedItem", SET_ITEM_TEXT_WITH_SELECTED_ITEM);

        maps.put("setItemTextAndPicWithSelectedItem", SET_ITEM_TEXT_AND_PIC_WITH_SELECTED_ITEM);
        maps.put("setSelectedItem", SET_SELECTED_ITEM);
        maps.put("showBadge", SHOW_BADGE);
        maps.put("showBadgeWithText", SHOW_BADGE_WITH_TEXT);
        maps.put("hideBadge", HIDE_BADGE);
        maps.put("setRightExtensionView", SET_RIGHT_EXTENSION_VIEW);
        maps.put("bindTabView", 13);
        maps.put("setItemDataWithSelectedIndex", 14);
        return maps;
    }

    @Override
    public void receiveCommand(View view, int commandId, ReadableArray readableArray) {
        // The base class handles the command first. Each case here then wraps its work in a try
        // block, so a wrong argument type, a missing argument or a failed cast drops the rest of
        // that command without reporting it.
        super.receiveCommand((RelativeLayout) view, commandId, readableArray);
        switch (commandId) {
            case SET_ITEM_TEXT :
                try {
                    setItemText(view, readableArray.getArray(0));
                }catch (Exception e){}
                break;
            case SET_ITEM_TEXT_WITH_SELECTED_ITEM :
                try {
                    setItemTextWithSelectedItem(view, readableArray.getArray(0), readableArray.getInt(1));
                }catch (Exception e){}
                break;
            case SET_ITEM_TEXT_AND_PIC_WITH_SELECTED_ITEM :
                try {
                    setItemTextAndPicWithSelectedItem(view, readableArray.getArray(0), readableArray.getInt(1));
                }catch (Exception e){}
                break;
            case SET_SELECTED_ITEM :
                try {
                    setSelectedItem(view, readableArray.getInt(0));
                }catch (Exception e){}
                break;
            case SHOW_BADGE :
                try {
                    showBadge(view, readableArray.getInt(0));
                }catch (Exception e){}
                break;
            case SHOW_BADGE_WITH_TEXT:
                try {
                    showBadgeWithText(view, readableArray.getInt(0), readableArray.getString(1));
                }catch (Exception e){}
                break;
            case HIDE_BADGE:
                try {
                    hideBadge(view, readableArray.getInt(0));
                }catch (Exception e){}
                break;
            case SET_RIGHT_EXTENSION_VIEW :
                try {
                    setRightExtensionView(view, readableArray.getString(0), readableArray.getInt(1));
                }catch (Exception e){}
                break;
            // bindTabView: argument 0 is the React tag of another view, resolved through the UI
            // manager's native view hierarchy.
            case 13:
                try {
                    AHExtendedSlidingTabBar tabBar = ((AHExtendedSlidingTabBar) ((RelativeLayout) view).getChildAt(0));
                    AHViewPagerTabBar sliding = (AHViewPagerTabBar) tabBar.getSlidingTabBar();
                    // Saved here and set again after binding, so indicator visibility after this
                    // command equals what it was before.
                    boolean isIndicatorVisible = sliding.isIndicatorVisible();
                    View rnTab = mInstanceManager.getCurrentReactContext().getNativeModule(UIManagerModule.class).getUIImplementation().getUIViewOperationQueue().getNativeViewHierarchyManager().resolveView(readableArray.getInt(0));
                    // If no view has that tag, receiveCommand returns at once and no relayout
                    // happens.
                    if (rnTab == null){
                        return;
                    }
                    // Only a ReactViewPager is bound. Its adapter titles are replaced with the
                    // bar's current text tabs before setViewPager. For any other view type only
                    // the relayout below runs.
                    if (rnTab instanceof ReactViewPager) {
                        ReactViewPager pager = (ReactViewPager) rnTab;
                        pager.getAdapter().setPageTitles(sliding.getTextTabs());
                        pager.getAdapter().notifyDataSetChanged();
                        sliding.setViewPager(pager);
                    }
                    sliding.setIndicatorVisible(isIndicatorVisible);
                    measureChildLayout(((RelativeLayout) view), sliding, true);
                }catch (Exception e){}
                break;
            case 14 :
                try{
                    setItemDataWithSelectedIndex(view, readableArray.getArray(0), readableArray.getInt(1));
                }catch (Exception e){}
                break;
            default:
                break;
        }
    }

    /**
     * Replaces every tab with the given strings, selects index 0 and always emits onClick with
     * index 0, even when 0 was already selected. A null or empty array changes nothing and emits
     * nothing.
     */
    public void setItemText(View view, ReadableArray array) {
        if (!(array != null && array.size() != 0)) {
            return ;
        }
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        // Removing every child and adding back only the extended bar keeps it as the sole child at
        // index 0, which the other methods rely on.
        relativeLayout.removeAllViews();
        relativeLayout.addView(extenedTabbar);
        // Read before setTextTabs and set again after it, so replacing tabs does not change
        // indicator visibility.
        boolean isIndicatorVisible = slidingTabBar.isIndicatorVisible();
        int len = array.size();
        ArrayList<String> taps = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            String tap = array.getString(i);
            taps.add(tap);
        }
        slidingTabBar.setTextTabs(taps);
        slidingTabBar.scrollToChild(0, 0);
        slidingTabBar.setSelection(0);
        slidingTabBar.setIndicatorVisible(isIndicatorVisible);
        // Passes false as the second argument of setTabCenterMode, while prop setters and clicks
        // pass true.
        measureChildLayout((RelativeLayout) view, slidingTabBar,false);
        ReactContext reactContext = (ReactContext)(view.getContext());
        WritableMap params = Arguments.createMap();
        params.putInt("index", 0);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onClick", params);
    }


    public void setItemTextWithSelectedItem(View view, ReadableArray array, int selectedIndex) {
        if (!(array != null && array.size() != 0)) {
            return ;
        }
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        relativeLayout.removeAllViews();
        relativeLayout.addView(extenedTabbar);
        boolean isIndicatorVisible = slidingTabBar.isIndicatorVisible();
        int len = array.size();
        ArrayList<String> taps = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            String tap = array.getString(i);
            taps.add(tap);
        }
        slidingTabBar.setTextTabs(taps);
        // An index outside the new tab count falls back to 0. Example: with 5 tabs and
        // selectedIndex 7, tab 0 is selected and onClick carries 0.
        if (selectedIndex < 0 || selectedIndex >= slidingTabBar.getAdapter().getCount()) {
            selectedIndex = 0;
        }
        slidingTabBar.setSelection(selectedIndex);
        slidingTabBar.setIndicatorVisible(isIndicatorVisible);
        measureChildLayout((RelativeLayout) view, slidingTabBar,false);
        // Unlike the other tab-replacing methods, this one also measures and lays out the outer
        // extended bar again.
        reDrawExtendedSlidingTabBar(extenedTabbar);

        ReactContext reactContext = (ReactContext)(view.getContext());
        WritableMap params = Arguments.createMap();
        params.putInt("index", selectedIndex);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onClick", params);
    }

    /**
     * Does nothing until the bar has a non-zero size, which means before its first layout. The bar
     * is laid out again at its own size, at its current left and top.
     */
    private void reDrawExtendedSlidingTabBar(AHExtendedSlidingTabBar extenedTabbar) {
        if (extenedTabbar.getWidth() > 0  && extenedTabbar.getHeight() > 0) {
            int widf = View.MeasureSpec.makeMeasureSpec(extenedTabbar.getWidth(), View.MeasureSpec.EXACTLY);
            int heif = View.MeasureSpec.makeMeasureSpec(extenedTabbar.getHeight(), View.MeasureSpec.EXACTLY);
            extenedTabbar.measure(widf, heif);
            extenedTabbar.layout(extenedTabbar.getLeft(), extenedTabbar.getTop(),
                    extenedTabbar.getWidth() + extenedTabbar.getLeft(),extenedTabbar.getHeight() + extenedTabbar.getTop());
        }
    }

    /**
     * Each map's type chooses the tab content: 0 reads a title, 1 reads an icon with an optional
     * width and default icon. Any other type still adds an empty TabEntity, so the tab count
     * always equals the array length.
     */
    public void setItemTextAndPicWithSelectedItem(final View view, ReadableArray array, int selectedIndex) {
        if (!(array != null && array.size() != 0)) {
            return ;
        }
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        relativeLayout.removeAllViews();
        relativeLayout.addView(extenedTabbar);
        boolean isIndicatorVisible = slidingTabBar.isIndicatorVisible();
        int len = array.size();
        ArrayList<TabEntity> taps = new ArrayList<TabEntity>();
        for (int i = 0; i < len; i++) {
            final TabEntity tapEntity = new TabEntity();
            ReadableMap map = array.getMap(i);
            // A map without "type" makes getInt throw. receiveCommand's catch then drops the whole
            // command before any tabs are set.
            int type = map.getInt("type");
            switch(type) {
                case 0:
                    if (map.hasKey("title")) {
                        tapEntity.setTitle(map.getString("title"));
                    }
                    break;

                case 1:
                    if (map.hasKey("titleIcon")) {
                        tapEntity.setTitleIcon(map.getString("titleIcon"));
                    }
                    if (map.hasKey("tabPicWidth")) {
                        int  width = map.getInt("tabPicWidth");
                        // Zero and negative widths are ignored. A positive value is passed
                        // unchanged to setTabPicWidthDp.
                        if (width > 0) {
                            tapEntity.setTabPicWidthDp(width);
                        }
                    }
                    if (map.hasKey("defaultIcon")) {
                        String default_icon = map.getString("defaultIcon");
                        // For apk icons the callback runs before getDefaultIcon returns, so the
                        // drawable is on the entity before setTextPicTabs. For sdcard icons the
                        // image loader reports back later, after the entity may already have been
                        // handed to the bar.
                        getDefaultIcon(view, default_icon, new onLoadPicListener() {

                            @Override
                            public void onLoadingComplete(Drawable drawable) {
                                tapEntity.setDefaultIcon(drawable);
                            }

                            // On failure the entity keeps no default icon.
                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                    break;
            }
            taps.add(tapEntity);
        }
        slidingTabBar.setTextPicTabs(taps);
        if (selectedIndex < 0 || selectedIndex >= slidingTabBar.getAdapter().getCount()) {
            selectedIndex = 0;
        }
        slidingTabBar.setSelection(selectedIndex);
        slidingTabBar.setIndicatorVisible(isIndicatorVisible);
        measureChildLayout((RelativeLayout) view, slidingTabBar,false);
        ReactContext reactContext = (ReactContext)(view.getContext());
        WritableMap params = Arguments.createMap();
        params.putInt("index", selectedIndex);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onClick", params);
    }

    private void getDefaultIcon(View parent, String url, final onLoadPicListener loadListener) {
        if (TextUtils.isEmpty(url)) return;
        Context context = parent.getContext();
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) return;
        // Uses a prefix match on the scheme, so any scheme that begins with "apk" takes this
        // branch.
        if (scheme.startsWith("apk")) {
            // Looks up a drawable resource named by the host in the app's own package. 0 means no
            // such drawable and is reported as a failure.
            int resId = context.getResources().getIdentifier(host, "drawable", context.getPackageName());
            if (resId == 0) {
                loadListener.onFailed();
                return;
            }
            loadListener.onLoadingComplete(context.getResources().getDrawable(resId));
            return;
        }
        if (scheme.startsWith("sdcard")) {
            String modulePath = AHRNDirManager.getRNUNZipDirPath(getModuleName());
            String path = modulePath +  "/sdcard_images/"  + host;
            ImageLoader.getInstance().loadImage("file://" + path, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loadListener.onFailed();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loadListener.onFailed();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    BitmapDrawable bd = new BitmapDrawable(loadedImage);
                    loadListener.onLoadingComplete(bd);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    loadListener.onFailed();
                }
            });
            // Any other scheme, such as http, falls through without calling the listener.
            return;
        }
    }

    /**
     * Each entry needs a title. An optional theme holds an index and data with textColor and
     * indicatorColor, plus either backgroundImage or backgroundColor. Styles are keyed by the
     * theme's own index, not the entry's position, so two themes with the same index keep the last
     * one.
     */
    public void setItemDataWithSelectedIndex(View view, ReadableArray array, int selectedIndex) {
        if (!(array != null && array.size() != 0)) {
            return ;
        }
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        relativeLayout.removeAllViews();
        relativeLayout.addView(extenedTabbar);
        boolean isIndicatorVisible = slidingTabBar.isIndicatorVisible();
        int len = array.size();

        SparseArray<TabBarStyleInfo> tabBarStyleArray = new SparseArray<TabBarStyleInfo>();
        ArrayList<String> taps = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            ReadableMap map = array.getMap(i);
            String title = map.getString("title");
            taps.add(title);
            if (map.hasKey("theme")) {
                ReadableMap keyMap = map.getMap("theme");

                // getInt and getString throw if a key is missing, and receiveCommand's catch then
                // drops the whole command before any tab is set.
                int index = keyMap.getInt("index");
                ReadableMap valueMap = keyMap.getMap("data");
                String textColor = valueMap.getString("textColor");
                String indicatorColor = valueMap.getString("indicatorColor");

                    // backgroundImage wins over backgroundColor when both are present. An image
                    // whose scheme starts with none of apk, sdcard or http adds no style for that
                    // index.
                    if (valueMap.hasKey("backgroundImage")) {
                        String bgimg = valueMap.getString("backgroundImage");
                        Uri uri = Uri.parse(bgimg);
                        Resources resources = view.getResources();
                        if (uri.getScheme().startsWith("apk")) {
                            int resId = resources.getIdentifier(uri.getHost(), "drawable", view.getContext().getPackageName());
                            // getIdentifier returns 0 when no drawable has that name; no style is added then.
                            if (resId != 0) {
                            Drawable drawable = view.getResources().getDrawable(resId);
                            // textColor fills both of the two text color arguments of
                            // TabBarStyleInfo.
                            TabBarStyleInfo s = new TabBarStyleInfo(drawable, Color.parseColor(textColor), Color.parseColor(textColor), Color.parseColor(indicatorColor));
                            tabBarStyleArray.put(index, s);
                            }
                        } else if(uri.getScheme().startsWith("sdcard")) {
                            String modulePath = AHRNDirManager.getRNUNZipDirPath(getModuleName());
                            String path = modulePath + "/sdcard_images/" + uri.getHost();
                            TabBarStyleInfo s = new TabBarStyleInfo("file://" + path, Color.parseColor(textColor), Color.parseColor(textColor), Color.parseColor(indicatorColor));
                            tabBarStyleArray.put(index, s);
                        } else if (uri.getScheme().startsWith("http")) {
                            // The prefix "http" also matches https. The URL is stored unchanged.
                            TabBarStyleInfo s = new TabBarStyleInfo(bgimg, Color.parseColor(textColor), Color.parseColor(textColor), Color.parseColor(indicatorColor));
                            tabBarStyleArray.put(index, s);
                        }
                    } else if (valueMap.hasKey("backgroundColor")) { //设置背景色
                        String bgColor = valueMap.getString("backgroundColor");
                        TabBarStyleInfo s = new TabBarStyleInfo(new ColorDrawable(Color.parseColor(bgColor)), Color.parseColor(textColor), Color.parseColor(textColor), Color.parseColor(indicatorColor));
                        tabBarStyleArray.put(index, s);
                    }
            }
        }
        slidingTabBar.setTextTabs(taps);
        // Styles are set after the tabs, and the selection is checked against the new tab count.
        slidingTabBar.setTabBarStyleArray(tabBarStyleArray);
        if (selectedIndex < 0 || selectedIndex >= slidingTabBar.getAdapter().getCount()) {
            selectedIndex = 0;
        }
        slidingTabBar.setSelection(selectedIndex);
        slidingTabBar.setIndicatorVisible(isIndicatorVisible);
        measureChildLayout((RelativeLayout) view, slidingTabBar,false);
        ReactContext reactContext = (ReactContext)(view.getContext());
        WritableMap params = Arguments.createMap();
        params.putInt("index", selectedIndex);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onClick", params);
    }


    /**
     * An index outside the current tab count is ignored with no event. The tab-replacing methods
     * fall back to 0 instead.
     */
    public void setSelectedItem(View view, int selectedIndex) {
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));

        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        if (selectedIndex >= 0 && selectedIndex < slidingTabBar.getAdapter().getCount()) {
            slidingTabBar.setSelection(selectedIndex);
            measureChildLayout((RelativeLayout) view, slidingTabBar,true);
            ReactContext reactContext = (ReactContext)(view.getContext());
            WritableMap params = Arguments.createMap();
            params.putInt("index", selectedIndex);
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onClick", params);
        }
    }


    public void showBadge(View view, int index) {
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        // Out-of-range indexes are ignored silently.
        if (index >= 0 && index < slidingTabBar.getAdapter().getCount()) {
            slidingTabBar.showBadge(index);
            measureChildLayout((RelativeLayout) view, slidingTabBar,true);
        }
    }

    public void showBadgeWithText(View view, int index, String text) {
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        if (index >= 0 && index < slidingTabBar.getAdapter().getCount()) {
            // An empty text is ignored, even for a valid index.
            if (TextUtils.isEmpty(text)) {
                return ;
            }
            // The third argument is true when the text holds any non-digit. Example: "99" gives
            // false, while "99+" and "new" give true.
            slidingTabBar.showBadge(index, text, !isNumeric(text));
            measureChildLayout((RelativeLayout) view, slidingTabBar,true);
        }
    }

    /**
     * Accepts only strings made entirely of ASCII digits, with no sign or decimal point. The
     * pattern allows zero digits, so an empty string also counts as numeric. The pattern is
     * compiled again on each call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        }
        return false;
    }
    private void hideBadge(View view, int index) {
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        // Out-of-range indexes are ignored silently.
        if (index >= 0 && index < slidingTabBar.getAdapter().getCount()) {
            slidingTabBar.hideBadge(index);
            measureChildLayout((RelativeLayout) view, slidingTabBar,true);
        }
    }

    /**
     * Mounts the named React component in a new ReactRootView on the right of the bar. An empty
     * name or a width of zero or less does nothing.
     */
    public void setRightExtensionView(View view, String componentName, int width) {
        if (TextUtils.isEmpty(componentName)) {
            return;
        }
        if (width <= 0) {
            return;
        }

        // Width arrives in dp and is converted to pixels. The same pixel value later becomes the
        // tab container's right padding.
        width = (int) ScreenUtils.dpToPx(view.getContext(), width);
        RelativeLayout relativeLayout = ((RelativeLayout) view);
        AHExtendedSlidingTabBar extenedTabbar=((AHExtendedSlidingTabBar)relativeLayout.getChildAt(0));
        AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) extenedTabbar.getSlidingTabBar();
        // An earlier React root in that slot is unmounted before it is replaced, so repeated calls
        // do not leave the old component running.
        if (extenedTabbar.getRightFloatingView() instanceof ReactRootView) {
            ((ReactRootView) extenedTabbar.getRightFloatingView()).unmountReactApplication();
        }
        ReactRootView reactRootView = new ReactRootView(view.getContext());
        // Without an instance manager, the root view is still attached but shows no component.
        if (mInstanceManager != null) {
            reactRootView.startReactApplication(mInstanceManager, componentName, null);
        }
        // Uses the root's current height, so a call before the first layout gives the extension
        // zero height.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, view.getHeight());
        reactRootView.setLayoutParams(parms);
        extenedTabbar.setRightFloatingView(reactRootView);
        // The root is measured and laid out at the full screen width, not its parent's width, and
        // keeps its current top.
        int screenWidth=ScreenUtils.getScreenWidth(view.getContext());
        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        relativeLayout.layout(0,view.getTop(),screenWidth,view.getTop()+view.getHeight());
        // Stored on the manager, so this padding applies to later relayouts of every view this
        // manager created while not centered.
        containerRightPadding=width;
        measureChildLayout(relativeLayout,slidingTabBar,true);
    }

    /**
     * Falls back to "test_image" unless the base class holds a String under PARAM_MODULE_NAME. The
     * result chooses the unzipped directory that sdcard images are read from.
     */
    private String getModuleName() {
        String moduleName = "test_image";
        Object params = getParamValue("PARAM_MODULE_NAME");
        if (params != null && params instanceof String) {
            moduleName = params + "";
        }
        return moduleName;
    }

    @Override
    public String getName() {
        return "AHRNPrimaryNavigationView";
    }

    /**
     * Results from getDefaultIcon. onLoadingComplete runs synchronously for apk icons and from the
     * image loader's callback for sdcard icons.
     */
    interface onLoadPicListener {
        void onLoadingComplete(Drawable bitmap);
        void onFailed();
    }
}
