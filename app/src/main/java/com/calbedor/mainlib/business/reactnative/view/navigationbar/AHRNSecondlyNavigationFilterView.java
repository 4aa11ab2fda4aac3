/*
 * Exposes an AHSlidingFilterView, wrapped in a RelativeLayout, to React Native as a row of
 * equal-width filter tabs driven by JS commands. The setItemText, setSelectedItem and
 * setItemTextWithSelectedItem commands are posted to the root's message queue and run there. The
 * two text commands rebuild the menu items and resize each item to an equal share of the screen
 * width. They then measure and lay out the bar directly and install a tap listener. Taps and
 * programmatic selection both emit "onClick", which JS receives as the bubbling onItemSelected
 * event with an "index". Selection is tracked per view id in lastChoisePosition, so tapping the
 * selected tab again reports -1.
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.expandableview.AHAbstractExpandView;
import com.calbedor.commonlib.view.expandableview.AHSlidingFilterView;
import com.calbedor.mainlib.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHRNSecondlyNavigationFilterView extends SimpleViewManager<RelativeLayout> {
    public static final String TAG = "SecondlyNavigationBar";
    /**
     * Integer command ids; JS sends the string names listed in getCommandsMap, and receiveCommand
     * switches on these numbers.
     */
    public static final int SETITEMTEXT = 7;
    public static final int SETSELECTEDITEM = 8;
    public static final int SETITEMTEXTWITHSELECTEDITEM = 9;
    public static final int SHOWBADGEWITHTEXT = 10;
    public static final int SETRIGHTEXTENSIONVIEW = 12;

    /**
     * Reassigned by each createViewInstance, so with several instances it refers to the latest
     * one; the command methods instead read the bar from the root they are given.
     */
    private RelativeLayout parent;
    /**
     * Screen width in pixels; the text commands split it evenly among the items.
     */
    private int screenWidth;
    private AHSlidingFilterView tabBar;
    private ThemedReactContext themedReactContext;
    /**
     * The selected item of each view, by the view's id; -1 means no item is selected. Tap handling
     * compares against this value so that tapping the current item again deselects it.
     */
    private final SparseIntArray lastChoisePosition = new SparseIntArray();
    /**
     * Titles from the latest text command; each call replaces it, whichever view the command
     * targets.
     */
    private ArrayList<String> datas;

    @Override
    public String getName() {
        return "AHRNSecondlyNavigationFilterView";
    }

    @Override
    protected RelativeLayout createViewInstance(ThemedReactContext reactContext) {
        this.themedReactContext = reactContext;
        parent = new RelativeLayout(reactContext);
        parent.setBackgroundColor(reactContext.getResources().getColor(R.color.ahlib_common_color09));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(params);

        tabBar = new AHSlidingFilterView(reactContext);
        tabBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bar is the root's first child, and the command methods rely on getChildAt(0) to find
        // it again.
        parent.addView(tabBar, tabParams);

        // Captured once at creation; the bar is later sized to this width, not to the root's own
        // width.
        screenWidth = ScreenUtils.getScreenWidth(reactContext);

        return parent;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds no direct events; the only event is the bubbling one below.
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // "onClick" is the native name used by every emitter in this class, and JS sees it as
        // onItemSelected.
        builder.put("onClick", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onItemSelected")));
        return builder.build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Log.d(TAG, "getCommandsMap");
        Map<String, Integer> commandsMap = new HashMap<>();
        commandsMap.put("setItemText", SETITEMTEXT);
        commandsMap.put("setSelectedItem", SETSELECTEDITEM);
        commandsMap.put("setItemTextWithSelectedItem", SETITEMTEXTWITHSELECTEDITEM);
        return commandsMap;
    }

    @Override
    public void receiveCommand(RelativeLayout root, int commandId, ReadableArray args) {
        // An id not in the switch falls through with no effect beyond the base call.
        super.receiveCommand(root, commandId, args);
        Log.d(TAG, "receiveCommand");
        switch (commandId) {
            case SETITEMTEXT: {
                // args[0] is the array of tab titles.
                ReadableArray array = args.getArray(0);
                setItemText(root, array);
                break;
            }

            case SETSELECTEDITEM: {
                int index = args.getInt(0);
                setSelectItem(root, index);
                break;
            }

            case SETITEMTEXTWITHSELECTEDITEM: {
                ReadableArray array = args.getArray(0);
                // args[1] is the index to select; an out-of-range index is replaced with 0 in
                // setItemTextWithSelectedItem.
                int index = args.getInt(1);
                setItemTextWithSelectedItem(root, array, index);
                break;
            }
        }
    }

    public void setItemText(final RelativeLayout parent, final ReadableArray titles) {
        final AHSlidingFilterView tabBar = (AHSlidingFilterView) parent.getChildAt(0);
        // With a delay of 0 the work still runs later on the view's message queue rather than
        // inside command dispatch, so parent.getHeight() is read when the runnable runs.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setItemText");
                // The selection is reset before the empty check, so even an empty title list
                // clears the stored choice for this view.
                lastChoisePosition.put(parent.getId(), -1);
                if (titles == null || titles.size() == 0) {
                    return;
                }
                int len = titles.size();
                if (len == 0) {
                    return;
                }
                datas = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    String name = titles.getString(i);
                    datas.add(name);
                }

                ArrayList<AHAbstractExpandView.ExpandMenuItem> menuItems = new ArrayList<>(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    AHAbstractExpandView.ExpandMenuItem item = new AHAbstractExpandView.ExpandMenuItem();
                    item.isExpanded = false;
                    item.menuContent = datas.get(i);
                    item.menuId = i;
                    menuItems.add(item);
                }

                // Integer division: 1080 px and 4 titles give 270 px each, while 7 titles give 154
                // px each and leave 2 px unused.
                tabBar.setItemViewWidth(screenWidth / len);
                tabBar.setMenuList(menuItems, true);
                tabBar.collapseAll();
                // Walks the bar's internal hierarchy: its first child holds a LinearLayout with
                // one child per item, each wrapping a LinearLayout whose first child is the title
                // TextView. The casts depend on that structure.
                ViewGroup viewGroup = ((ViewGroup) tabBar.getChildAt(0));
                LinearLayout layout = (LinearLayout) viewGroup.getChildAt(0);
                Log.d(TAG, "datas.size():" + datas.size());
                Log.d(TAG, "layout.getChildCount():" + layout.getChildCount());

                // Only logs each item's displayed text; nothing is changed here.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    LinearLayout l = (LinearLayout) ((ViewGroup) layout.getChildAt(i)).getChildAt(0);
                    TextView textView = (TextView) l.getChildAt(0);
                    String d = textView.getText().toString();
                    Log.d(TAG, d);
                }

                // Sets each item to an equal width and the root's full height; the loop runs over
                // datas.size(), so the layout needs at least that many children.
                for (int i = 0; i < datas.size(); i++) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getChildAt(i).getLayoutParams();
                    layoutParams.width = screenWidth / len;
                    layoutParams.height = parent.getHeight();
                    layout.getChildAt(i).setLayoutParams(layoutParams);
                }

                // Measures and lays out the bar at exactly screenWidth by the root's height, so
                // the resized items take effect now rather than waiting for another layout pass.
                tabBar.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
                tabBar.layout(0, 0, screenWidth, parent.getHeight());


                // Replaces any earlier listener, so only the latest title set drives tap events.
                tabBar.setOnItemStateChangedClickListener(new AHSlidingFilterView.OnItemStateChangedClickListener() {
                    @Override
                    public void onItemStateChange(int position, AHAbstractExpandView.ExpandMenuItem expandMenuItem) {
                        int result = -1;
                        // get defaults to -1 for a view with no stored choice. With 2 stored,
                        // tapping 2 sends and stores -1; tapping 3 sends and stores 3.
                        if (lastChoisePosition.get(parent.getId(), -1) == position) {
                            result = -1;
                        } else {
                            result = position;
                        }
                        ReactContext reactContext = (ReactContext) parent.getContext();
                        WritableMap params = Arguments.createMap();
                        params.putInt("index", result);
                        RCTEventEmitter rctEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
                        // The event targets the root's id, which is the id React knows for this
                        // component.
                        rctEventEmitter.receiveEvent(parent.getId(), "onClick", params);
                        lastChoisePosition.put(parent.getId(), result);
                    }
                });
            }
        }, 0);
    }

    public void setItemTextWithSelectedItem(final RelativeLayout parent, final ReadableArray titles, final int index) {
        final AHSlidingFilterView tabBar = (AHSlidingFilterView) parent.getChildAt(0);
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // r falls back to 0: with 3 titles, an index of 5 or -1 selects 0, while an index
                // of 1 selects 1.
                int r = 0;
                Log.d(TAG, "setItemTextWithSelectedItem1");
                if (index >= 0 && titles != null && index < titles.size()) {
                    r = index;
                }
                Log.d(TAG, "setItemTextWithSelectedItem2");
                // Unlike setItemText, an empty title list returns before the stored selection is
                // touched, so the previous choice stays.
                if (titles == null || titles.size() == 0) {
                    return;
                }
                int len = titles.size();
                if (len == 0) {
                    return;
                }
                datas = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    String name = titles.getString(i);
                    datas.add(name);
                }

                ArrayList<AHAbstractExpandView.ExpandMenuItem> menuItems = new ArrayList<>(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    AHAbstractExpandView.ExpandMenuItem item = new AHAbstractExpandView.ExpandMenuItem();
                    item.isExpanded = false;
                    item.menuContent = datas.get(i);
                    item.menuId = i;
                    menuItems.add(item);
                }

                tabBar.setItemViewWidth(screenWidth / len);
                tabBar.setMenuList(menuItems, true);
                // Marks r as selected right after the menu is rebuilt; this path has no
                // collapseAll.
                tabBar.changeItemState(r, true);
                ViewGroup viewGroup = ((ViewGroup) tabBar.getChildAt(0));
                LinearLayout layout = (LinearLayout) viewGroup.getChildAt(0);
                Log.d(TAG, "datas.size():" + datas.size());
                Log.d(TAG, "layout.getChildCount():" + layout.getChildCount());

                for (int i = 0; i < layout.getChildCount(); i++) {
                    LinearLayout l = (LinearLayout) ((ViewGroup) layout.getChildAt(i)).getChildAt(0);
                    TextView textView = (TextView) l.getChildAt(0);
                    String d = textView.getText().toString();
                    Log.d(TAG, d);
                }

                for (int i = 0; i < datas.size(); i++) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getChildAt(i).getLayoutParams();
                    layoutParams.width = screenWidth / len;
                    layoutParams.height = parent.getHeight();
                    layout.getChildAt(i).setLayoutParams(layoutParams);
                }

                tabBar.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
                tabBar.layout(0, 0, screenWidth, parent.getHeight());

                tabBar.setOnItemStateChangedClickListener(new AHSlidingFilterView.OnItemStateChangedClickListener() {
                    @Override
                    public void onItemStateChange(int position, AHAbstractExpandView.ExpandMenuItem expandMenuItem) {
                        int result = -1;
                        if (lastChoisePosition.get(parent.getId(), -1) == position) {
                            result = -1;
                        } else {
                            result = position;
                        }
                        ReactContext reactContext = (ReactContext) parent.getContext();
                        WritableMap params = Arguments.createMap();
                        params.putInt("index", result);
                        RCTEventEmitter rctEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
                        rctEventEmitter.receiveEvent(parent.getId(), "onClick", params);
                        lastChoisePosition.put(parent.getId(), result);
                    }
                });
                // Storing r after installing the listener makes the next tap on r report -1 and a
                // tap elsewhere report that position.
                lastChoisePosition.put(parent.getId(), r);
            }
        }, 0);
    }

    public void setSelectItem(final RelativeLayout parent, final int position) {
        // Deferred to the view's queue like the text commands, so it runs after any text command
        // posted before it.
        parent.post(new Runnable() {
            @Override
            public void run() {
                applySelectItem(parent, position);
            }
        });
    }

    private void applySelectItem(RelativeLayout parent, int position) {
        AHSlidingFilterView tabBar = (AHSlidingFilterView) parent.getChildAt(0);
        List<AHAbstractExpandView.ExpandMenuItem> datas = tabBar.getMenuList();
        // A negative or too-large position, or a bar with no menu list, is ignored and no event is
        // sent.
        if (position < 0 || datas == null || position >= datas.size()) {
            return;
        }
        // Turns off every other item first and then turns on the target, so only position is left
        // active.
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                continue;
            }
            tabBar.changeItemState(i, false);
        }
        tabBar.changeItemState(position, true);

        ReactContext reactContext = (ReactContext) parent.getContext();
        WritableMap params = Arguments.createMap();
        params.putInt("index", position);
        RCTEventEmitter rctEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        // Emits the same event a tap would, so JS gets onItemSelected for programmatic selection
        // too.
        rctEventEmitter.receiveEvent(parent.getId(), "onClick", params);

        // Storing the position means a later tap on the same item reports -1.
        lastChoisePosition.put(parent.getId(), position);
    }
}
