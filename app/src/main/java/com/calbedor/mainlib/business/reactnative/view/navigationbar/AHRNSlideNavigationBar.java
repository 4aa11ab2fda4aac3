/*
 * Provides a React Native view manager that builds a navigation bar out of a FrameLayout holding
 * an inflated row with left, middle and right layouts. The "styleParameters" prop is parsed into a
 * SlideNavigationBarEntity. setSlideView then rebuilds the right-side text or icon buttons and a
 * centred sliding tab bar sized to the remaining screen width. The "index" prop scrolls that tab
 * bar. Clicks go to JS twice: as global device events through the stored context, and as component
 * events on the frame's React tag, whose names are registered as bubbling events. The context, the
 * size values and the current right-side views live in fields shared by every view this manager
 * handles.
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHSlidingTabBar;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.entity.NavRightEntity;
import com.calbedor.mainlib.business.reactnative.entity.SlideNavigationBarEntity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * One manager serves every AHRNSlideNavigationBar view, so its fields describe only the most
 * recently created or restyled view.
 */
public class AHRNSlideNavigationBar extends ViewGroupManager<FrameLayout> {

    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;
    protected LinearLayout middleLayout;
    /**
     * Horizontal gaps around the right-side items, in pixels, converted from 11dp in
     * createViewInstance.
     */
    private int rightItemMargin;
    private int leftItemMargin;
    private AHSlidingTabBar tabBar;

    /**
     * Icon image size, padding on each side, and the icon view size (image plus both paddings),
     * all in pixels.
     */
    private int drawableShowSize;
    private int drawableViewSize;
    private int iconPadding;

    /**
     * Log tag shared by all messages of this manager.
     */
    public static final String TAG = "860rn";

    private ThemedReactContext themedReactContext;

    /**
     * Right-side text size in raw pixels, applied with COMPLEX_UNIT_PX so the value is not scaled
     * a second time; rightTextColor is read but no view here uses it.
     */
    private int rightTextColor;
    private float rightTextSize;

    /**
     * Values of NavRightEntity type: 1 picks the text branch in setSlideView; any other value, not
     * only 2, takes the icon branch.
     */
    static public final int RIGHT_STYLE_TYPE_TEXT = 1;
    static public final int RIGHT_STYLE_TYPE_IMAGE = 2;

    /**
     * Views numbered 2 show right-list item 0 and report position 0; views numbered 1 show item 1
     * and report position 1.
     */
    private TextView rightTextView1;
    private TextView rightTextView2;
    private AHPictureView rightIconView1;
    private AHPictureView rightIconView2;
    private FrameLayout frameLayout;

    @Override
    public String getName() {
        // The name JS uses to look up this native component.
        return "AHRNSlideNavigationBar";
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {

        return super.getExportedCustomDirectEventTypeConstants();
    }


    /**
     * The layouts, the frame and the context of the most recently created instance are kept in
     * fields; props, events and sendMsg2JS take the layouts and the frame from the view React
     * passes in.
     */
    @Override
    protected FrameLayout createViewInstance(final ThemedReactContext reactContext) {
        themedReactContext = reactContext;
        Log.i(TAG, "createViewInstance");
        this.frameLayout = new FrameLayout(reactContext);
        // Inflating with a null root drops the XML root's layout attributes, so addView gives the
        // row the frame's default layout params.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(reactContext).inflate(R.layout.ahlib_rn_common_navigation_bar, null);
        leftLayout = (LinearLayout) linearLayout.findViewById(R.id.ah_common_navigation_layout_left);
        rightLayout = (LinearLayout) linearLayout.findViewById(R.id.ah_common_navigation_layout_right);
        middleLayout = (LinearLayout) linearLayout.findViewById(R.id.ah_common_navigation_layout_middle);
        frameLayout.addView(linearLayout);
        // Sizes are computed again on every createViewInstance from the same resources and dp
        // values, so each instance ends with the same numbers.
        rightTextSize = reactContext.getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize04);
        rightTextColor = reactContext.getResources().getColor(R.color.ahlib_common_color01);

        // Example at density 3: show size 75px, padding 6px, view size 75 + 2*6 = 87px, both
        // margins 33px.
        drawableShowSize = ScreenUtils.dpToPxInt(reactContext, 25f);
        iconPadding = ScreenUtils.dpToPxInt(reactContext, 2f);
        drawableViewSize = drawableShowSize + iconPadding * 2;
        rightItemMargin = ScreenUtils.dpToPxInt(reactContext, 11f);
        leftItemMargin = ScreenUtils.dpToPxInt(reactContext, 11f);

        return frameLayout;
    }


    @ReactProp(name = "styleParameters")
    public void setStyleParameters(FrameLayout page, ReadableMap disableVelocityScroll) {
        // The prop value is handed over under the parameter name disableVelocityScroll; parseJSON
        // may return an entity without a right list if a "type" fails to parse.
        SlideNavigationBarEntity styleParameters = parseJSON(disableVelocityScroll);

        setSlideView(page, styleParameters);
    }

    @ReactProp(name = "index")
    public void setIndex(FrameLayout page, int index) {
        Log.d(TAG, "index-------->>>:" + index);
        // Child 0 of the middle layout is the tab bar added by setSlideView; before that the
        // layout has no child, getChildAt returns null and the call does nothing.
        AHSlidingTabBar tabBar = (AHSlidingTabBar) ((LinearLayout) page.findViewById(R.id.ah_common_navigation_layout_middle)).getChildAt(0);
        if (tabBar != null) {
            // Scrolls so that tab index is shown with no extra offset; invalidate redraws the
            // indicator.
            tabBar.scrollToChild(index, 0);
            tabBar.invalidate();
        }
    }


    public void setSlideView(final FrameLayout frameLayout, @Nullable SlideNavigationBarEntity styleParameters) {
        // Layouts are looked up inside the given frame and not taken from the fields, so each view
        // React passes in is restyled in its own hierarchy.
        LinearLayout leftLayout = (LinearLayout) frameLayout.findViewById(R.id.ah_common_navigation_layout_left);
        LinearLayout rightLayout = (LinearLayout) frameLayout.findViewById(R.id.ah_common_navigation_layout_right);
        LinearLayout middleLayout = (LinearLayout) frameLayout.findViewById(R.id.ah_common_navigation_layout_middle);

        // Nothing changes with a null entity or an empty title list, so the previous tabs and
        // buttons stay on screen.
        if (styleParameters == null || styleParameters.getTitleList().size() == 0) { // 什么都没有
        } else {
            // Old right and middle children are removed and the view fields cleared, so the click
            // wiring below only sees views made in this call; the left layout keeps its children.
            rightLayout.removeAllViews();
            middleLayout.removeAllViews();
            rightTextView1 = null;
            rightTextView2 = null;
            rightIconView1 = null;
            rightIconView2 = null;
            // rightWidth1 and rightWidth2 add up to the right layout width; each branch sets them,
            // and an unmatched case leaves both 0.
            int rightWidth1 = 0;
            int rightWidth2 = 0;
            // With three or more text items whose first text has at most two characters, or three
            // or more icons, no branch matches and no right view is added.
            if (styleParameters.getList() != null && styleParameters.getList().size() != 0) {
                if (styleParameters.getList().get(0).getType() == RIGHT_STYLE_TYPE_TEXT) {
                    if (styleParameters.getList().size() == 1 || styleParameters.getList().get(0).getContent().length() > 2) { // 只有一条文字或者文本超过两字时只显示第一条
                        // The text is cut to 7 characters in the entity itself, so later reads of
                        // this item see the cut text.
                        if (styleParameters.getList().get(0).getContent().length() > 7) {
                            styleParameters.getList().get(0).setContent(styleParameters.getList().get(0).getContent().substring(0, 7));
                        }
                        // Both margins are put inside the view's fixed width rather than in its
                        // layout params; centre gravity keeps the text in the middle. Example: a
                        // measured 120px with 33px margins gives 186px.
                        rightWidth2 = getTextLength(styleParameters.getList().get(0).getContent()) + leftItemMargin * 2;
                        rightTextView2 = new TextView(this.themedReactContext);
                        rightTextView2.setGravity(Gravity.CENTER);
                        rightTextView2.setSingleLine(true);
                        rightTextView2.setMaxEms(7);
                        try {
                            // A missing or unparsable color throws here, is caught, and the view
                            // keeps the TextView default color.
                            rightTextView2.setTextColor(Color.parseColor(styleParameters.getList().get(0).getColor()));
                        } catch (Exception t) {
                            t.printStackTrace();
                        }
                        rightTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                        rightTextView2.setEllipsize(TextUtils.TruncateAt.END);
                        rightTextView2.setText(styleParameters.getList().get(0).getContent());
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(rightWidth2, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rightLayout.addView(rightTextView2, layoutParams1);
                        Log.d(TAG, "right2width:" + rightWidth2);
                    } else if (styleParameters.getList().size() == 2) {
                        // The second item's text is cut to two characters before it is measured,
                        // so LengthFilter(2) leaves it unchanged.
                        if (styleParameters.getList().get(1).getContent().length() > 2) {
                            styleParameters.getList().get(1).setContent(styleParameters.getList().get(1).getContent().substring(0, 2));
                        }
                        // The measured widths become the view widths; the margins sit in the
                        // layout params and are added to the totals only after the views are
                        // built.
                        rightWidth1 = getTextLength(styleParameters.getList().get(1).getContent());
                        rightWidth2 = getTextLength(styleParameters.getList().get(0).getContent());
                        rightTextView1 = new TextView(this.themedReactContext);
                        rightTextView1.setGravity(Gravity.CENTER);
                        rightTextView1.setSingleLine(true); // 单行显示
                        rightTextView1.setMaxEms(2);
                        // Item 1 is added first, so the right layout shows it to the left of item
                        // 0.
                        rightTextView1.setFilters(new InputFilter[]{new LengthFilter(2)});
                        rightTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                        rightTextView1.setEllipsize(TextUtils.TruncateAt.END);
                        rightTextView1.setText(styleParameters.getList().get(1).getContent());
                        LinearLayout.LayoutParams textLayoutParams1 = new LinearLayout.LayoutParams(rightWidth1, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textLayoutParams1.leftMargin = leftItemMargin;
                        rightLayout.addView(rightTextView1, textLayoutParams1);

                        rightTextView2 = new TextView(this.themedReactContext);
                        rightTextView2.setGravity(Gravity.CENTER);
                        rightTextView2.setSingleLine(true); // 单行显示
                        rightTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                        rightTextView2.setEllipsize(TextUtils.TruncateAt.END);
                        rightTextView2.setText(styleParameters.getList().get(0).getContent());
                        LinearLayout.LayoutParams textLayoutParams2 = new LinearLayout.LayoutParams(rightWidth2, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Item 0 gets margins on both sides, so its share below is its width plus
                        // 2 * rightItemMargin.
                        textLayoutParams2.rightMargin = textLayoutParams2.leftMargin = rightItemMargin;
                        rightLayout.addView(rightTextView2, textLayoutParams2);

                        Log.d(TAG, "right1width:" + rightWidth1);
                        Log.d(TAG, "right2width:" + rightWidth2);
                        // Example: widths 60px and 90px with 33px margins give 93 + 156 = 249px
                        // for the right layout.
                        rightWidth1 = rightWidth1 + leftItemMargin;
                        rightWidth2 = rightWidth2 + 2 * rightItemMargin;
                        int tag = 1;
                        try {
                            // Both colors are set in one try block, so a failure on item 1's color
                            // also skips item 0's color.
                            rightTextView1.setTextColor(Color.parseColor(styleParameters.getList().get(tag).getColor()));
                            rightTextView2.setTextColor(Color.parseColor(styleParameters.getList().get(0).getColor()));
                        } catch (Exception t) {
                            t.printStackTrace();
                        }
                    }
                } else {
                    if (styleParameters.getList().size() == 1) {
                        // Example at density 3: a square 87px view with a 33px right margin; the
                        // share becomes 87 + 33 + 12 = 132px.
                        rightWidth2 = drawableViewSize;
                        rightIconView2 = new AHPictureView(this.themedReactContext);
                        rightIconView2.setId(new Random().nextInt());
                        rightIconView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        rightIconView2.setPadding(iconPadding, 0, iconPadding, 0);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightWidth2, rightWidth2);
                        layoutParams.rightMargin = rightItemMargin;
                        rightLayout.addView(rightIconView2, layoutParams);
                        rightWidth2 = rightWidth2 + leftItemMargin + 2 * iconPadding;
                        // The picture URL comes from the item's content field.
                        rightIconView2.setPictureUrl(styleParameters.getList().get(0).getContent());
                    } else if (styleParameters.getList().size() == 2) {

                        // Item 1's icon is added first and sits to the left, with its left margin;
                        // item 0's icon follows with a left margin reduced by both paddings and a
                        // right margin.
                        rightIconView1 = new AHPictureView(this.themedReactContext);
                        rightIconView1.setId(new Random().nextInt());
                        rightIconView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        rightIconView1.setPadding(iconPadding, 0, iconPadding, 0);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(drawableViewSize, drawableViewSize);
                        layoutParams.leftMargin = leftItemMargin;
                        rightLayout.addView(rightIconView1, layoutParams);

                        rightIconView2 = new AHPictureView(this.themedReactContext);
                        rightIconView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        rightIconView2.setPadding(iconPadding, 0, iconPadding, 0);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(drawableViewSize, drawableViewSize);
                        layoutParams2.leftMargin = rightItemMargin - 2 * iconPadding;
                        layoutParams2.rightMargin = rightItemMargin;
                        rightLayout.addView(rightIconView2, layoutParams2);
                        // Example at density 3: each share is 33 + 87 + 12 = 132px, 264px in
                        // total.
                        rightWidth1 = leftItemMargin + drawableViewSize + 2 * iconPadding;
                        rightWidth2 = rightItemMargin + drawableViewSize + 2 * iconPadding;
                        rightIconView2.setPictureUrl(styleParameters.getList().get(0).getContent());
                        rightIconView1.setPictureUrl(styleParameters.getList().get(1).getContent());

                    }
                }
            }
            // The right layout width is fixed to the summed shares; with no right items it is 0.
            LinearLayout.LayoutParams rightLayoutLayoutParams = new LinearLayout.LayoutParams(rightWidth1 + rightWidth2, ViewGroup.LayoutParams.MATCH_PARENT);
            rightLayout.setLayoutParams(rightLayoutLayoutParams);

            // The left layout is fixed at 30 raw pixels, not converted from dp.
            LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(30, ViewGroup.LayoutParams.MATCH_PARENT);
            leftLayout.setLayoutParams(leftLayoutParams);

            int width = ScreenUtils.getScreenWidth(themedReactContext);
            // The middle layout takes what is left. Example: a 1080px screen with a 249px right
            // layout gives 1080 - 249 - 30 = 801px.
            int middleLeft = width - rightLayoutLayoutParams.width - 30;

            LinearLayout.LayoutParams middleLayoutParams = new LinearLayout.LayoutParams(middleLeft, ViewGroup.LayoutParams.MATCH_PARENT);
            // 默认居中
            middleLayoutParams.gravity = Gravity.CENTER;
            middleLayout.setLayoutParams(middleLayoutParams);

            // A new tab bar is built on every restyle and stored in the tabBar field; setIndex
            // finds it through the view hierarchy instead of that field.
            tabBar = new AHSlidingTabBar(themedReactContext, null, 1);
            // 给指定margin 让他居中
            tabBar.setTextTabs(styleParameters.getTitleList());
            tabBar.setIsCenterMode(true);
            // The first tab is offset by the right width minus the left width, 219px in the
            // example above.
            tabBar.setFirstTabMarginLeft(rightLayoutLayoutParams.width - 30);
            // A tab click sends a global "onItemClick" device event with the position as a string,
            // and an "onItemButtonClick" component event with the position as an int under "type".
            tabBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view, ViewGroup parent) {
                    Log.d("860reactnative", "position" + position);
                    WritableMap event = Arguments.createMap();
                    event.putString("position", String.valueOf(position));
                    themedReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onItemClick", event);
                    // The component event uses the context and React tag of the frame this
                    // listener was created for, not the stored context.
                    ReactContext reactContext = (ReactContext) frameLayout.getContext();
                    WritableMap itemEvent = Arguments.createMap();
                    itemEvent.putInt("type", position);
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(frameLayout.getId(), "onItemButtonClick", itemEvent);
                }
            });
            FrameLayout.LayoutParams tab = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            tabBar.setLayoutParams(tab);
            middleLayout.addView(tabBar);

            // Listeners are attached only to views this call created; each sends a global
            // "onRightItemClick" event and then the per-view event through sendMsg2JS.
            if (rightTextView1 != null) {
                rightTextView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WritableMap event = Arguments.createMap();
                        event.putInt("position", 1); // 第几个
                        themedReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onRightItemClick", event);
                        sendMsg2JS(frameLayout, 1);
                    }
                });
            }
            if (rightTextView2 != null) {
                rightTextView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WritableMap event = Arguments.createMap();
                        event.putInt("position", 0); // 第几个
                        themedReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onRightItemClick", event);
                        sendMsg2JS(frameLayout, 0);
                    }
                });
            }
            if (rightIconView1 != null) {
                rightIconView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WritableMap event = Arguments.createMap();
                        event.putInt("position", 1); // 第几个
                        themedReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onRightItemClick", event);
                        sendMsg2JS(frameLayout, 1);
                    }
                });
            }
            if (rightIconView2 != null) {
                rightIconView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WritableMap event = Arguments.createMap();
                        event.putInt("position", 0); // 第几个
                        themedReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onRightItemClick", event);
                        sendMsg2JS(frameLayout, 0);
                    }
                });
            }
        }
    }

    /**
     * Measures with an UNSPECIFIED spec, so the result is the natural single-line width of the
     * text after createText caps it at 7 characters and 7 ems.
     */
    private int getTextLength(String str) {
        TextView tv = createText(str);
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(size, size);
        return tv.getMeasuredWidth();
    }

    private TextView createText(String str) {
        TextView tv = new TextView(themedReactContext);
        tv.setText(str);
        // With limit 7, a 10-character text becomes its first 6 characters plus "...", so longer
        // texts measure as that shortened form.
        tv.setFilters(new InputFilter[]{new LengthFilter(7)});
        tv.setSingleLine(true);
        tv.setMaxEms(7);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        return tv;
    }

    /**
     * Cuts text that would go past mMax characters and appends "..." instead of dropping the extra
     * characters.
     */
    private static class LengthFilter implements InputFilter {
        private final int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left: mMax minus the characters of dest outside the replaced range.
            // With setText, dest is empty, so keep equals mMax.
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Example with limit 2 and source "Hello": keep becomes 2, one character is kept,
                // and the result is "H...".
                keep += start;
                // If the character before the last kept one is a high surrogate, the cut moves
                // back one character; if that reaches start, nothing is kept.
                if (keep > start + 1 && Character.isHighSurrogate(source.charAt(keep - 2))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                // One character less than keep is returned, and "..." is appended only when at
                // least one character remains.
                return source.subSequence(start, keep > start ? keep - 1 : keep) + (keep > start + 1 ? "..." : "");
            }
        }

        public int getMax() {
            return mMax;
        }
    }

    /**
     * Arguments.toBundle turns JS arrays into ArrayLists and JS objects inside them into Bundles,
     * which the casts below depend on.
     */
    private SlideNavigationBarEntity parseJSON(ReadableMap readableMap) {
        SlideNavigationBarEntity entity = null;
        try {
            entity = new SlideNavigationBarEntity();
            Bundle reactProps = Arguments.toBundle(readableMap);
            ArrayList<String> tList = (ArrayList<String>) reactProps.get("titleList");
            ArrayList<String> titleList = new ArrayList<>();
            // A missing titleList gives an empty list, which makes setSlideView do nothing.
            if (tList != null) {
                for (int i = 0; i < tList.size(); i++) {
                    titleList.add(tList.get(i));
                }
            }
            entity.setTitleList(titleList);
            ArrayList<NavRightEntity> pList = new ArrayList<>();
            ArrayList<Bundle> rightList = (ArrayList<Bundle>) reactProps.get("rightList");
            if (rightList != null) {
                int count = rightList.size();
                for (int i = 0; i < count; i++) {
                    Bundle bundle = rightList.get(i);
                    NavRightEntity rightEntity = new NavRightEntity();
                    rightEntity.setContent(bundle.getString("content"));
                    // type must arrive as a numeric string; any value Integer.valueOf cannot parse
                    // throws NumberFormatException, stops the loop, and skips setList.
                    rightEntity.setType(Integer.valueOf(bundle.getString("type")));
                    rightEntity.setColor(bundle.getString("color"));
                    pList.add(rightEntity);
                }
            }
            entity.setList(pList);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return entity;

    }


    /**
     * Sends "onRightButtonClick" to the given frame's React tag, with the clicked position under
     * "type".
     */
    private void sendMsg2JS(FrameLayout frameLayout, int position) {
        // The event goes to the React tag of the given frame, so each view's JS handler receives
        // only its own clicks.
        ReactContext reactContext = (ReactContext) frameLayout.getContext();
        WritableMap event = Arguments.createMap();
        event.putInt("type", position); // 点击的哪一个
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(frameLayout.getId(), "onRightButtonClick", event);
    }
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Both names used with receiveEvent are registered as bubbling events, so a JS prop of the
        // same name receives them.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(
                "onItemButtonClick",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onItemButtonClick")));
        builder.put(
                "onRightButtonClick",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onRightButtonClick")));
        return builder.build();
    }
}
