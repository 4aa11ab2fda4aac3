/*
 * Implements a React Native view manager, registered as "AHRNNavigationBar", that builds a native
 * title bar from props sent by JavaScript. createViewInstance inflates the bar layout into a
 * WrapperView and loads pixel sizes that all bars share. The "styleParameters" prop is parsed into
 * a NavigationBarEntity and passed to WrapperView.setNavStyle. That method rebuilds the left
 * icons, the right text or image buttons and the middle title or embedded React root view, then
 * balances the side widths so the middle stays centered. The "data" prop supplies initial or
 * updated properties for the embedded root view, and every button tap is reported to JavaScript
 * both as a device-wide event and as a bubbling event on the bar.
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.calbedor.mainlib.business.reactnative.entity.NavRightEntity;
import com.calbedor.mainlib.business.reactnative.entity.NavigationBarEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * 自定义生成navigation bar
 */
public class AHRNNavigationBar extends AHBaseViewManager<FrameLayout> {

    /**
     * getName returns this string, so JavaScript refers to the component by it; it also serves as
     * the log tag.
     */
    public static final String TAG = "AHRNNavigationBar";
    /**
     * Only the first right-list item's type is compared against this; any other value, not just
     * RIGHT_STYLE_TYPE_IMAGE, makes the right side show images.
     */
    public static final int RIGHT_STYLE_TYPE_TEXT = 1;
    public static final int RIGHT_STYLE_TYPE_IMAGE = 2;
    /**
     * Passed as the who argument of sendMsg2JS, where 1 selects onLeftButtonClick and any other
     * value selects onRightButtonClick.
     */
    public static final int POSOTION_TYPE_LEFT = 1;
    public static final int POSOTION_TYPE_RIGHT = 2;
    /**
     * Values of leftFirstType and leftSecondType, mapped to drawables by getResId.
     */
    public static final int LEFT_ICON_CLOSE_BLACK = 1;
    public static final int LEFT_ICON_ARROW_BLACK = 2;
    public static final int LEFT_ICON_CLOSE_WHITE = 3;
    public static final int LEFT_ICON__ARROW_WHITE = 4;
    /**
     * Each size and color starts at -1, meaning not loaded yet. createViewInstance fills it from
     * the first context it gets, and the value is then shared by every bar this manager creates.
     */
    private int mLeftItemMargin = -1;
    private int mRightItemMargin = -1;
    private float mTitleTextSize = -1;
    private int mTitleTextColor = -1;
    private float mRightTextSize = -1;
    private int mRightTextColor = -1;
    private int mDrawableShowSize = -1;
    private int mIconPadding = -1;
    private int mDrawableViewSize = -1;

    public AHRNNavigationBar(ReactInstanceManager instanceManager) {
        super(instanceManager);
    }

    @Override
    protected WrapperView createViewInstance(ThemedReactContext reactContext) {
        // The wrapper is the view React Native manages; the inflated bar becomes its only child,
        // at index 0.
        WrapperView wrapperView = new WrapperView(reactContext);
        LayoutInflater inflater = LayoutInflater.from(reactContext);
        // Inflated without a parent, so the root LinearLayout takes the FrameLayout params set
        // below. setNavStyle later reaches it as child 0 and finds the three side containers
        // inside it by id.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ahlib_rn_common_navigation_bar, null);
        // MATCH_PARENT makes the bar fill whatever size React Native gives the wrapper.
        view.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        wrapperView.addView(view);
        if (mLeftItemMargin == -1) {
            mLeftItemMargin = ScreenUtils.dpToPxInt(reactContext, 11f);
        }
        // The -1 checks mean resources are read only until the first successful load.
        if (mTitleTextSize == -1 || mTitleTextColor == -1) {
            mTitleTextSize = reactContext.getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize01);
            mTitleTextColor = reactContext.getResources().getColor(R.color.ahlib_common_color02);
        }
        if (mRightTextSize == -1 || mRightTextColor == -1) {
            mRightTextSize = reactContext.getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize04);
            mRightTextColor = reactContext.getResources().getColor(R.color.ahlib_common_color01);
        }
        if (mRightItemMargin == -1) {
            mRightItemMargin = ScreenUtils.dpToPxInt(reactContext, 11f);
        }
        // Example: if dpToPxInt returns 50 for 25 and 4 for 2, each icon view is 50 + 4 * 2 = 58
        // px square, with the 50 px image drawn inside the padding.
        if (mDrawableShowSize == -1 || mDrawableViewSize == -1) {
            mDrawableShowSize = ScreenUtils.dpToPxInt(reactContext, 25f);
            mIconPadding = ScreenUtils.dpToPxInt(reactContext, 2f);
            mDrawableViewSize = mDrawableShowSize + mIconPadding * 2;
        }
        return wrapperView;
    }

    /**
     * 自定义文本style
     */
    @ReactProp(name = "styleParameters")
    public void setStyleParameters(WrapperView view, ReadableMap styleParameters) {
        // A null map parses like an empty one: no background, no title, leftFirstType -1 and an
        // empty right list.
        NavigationBarEntity entity = parseJSON(styleParameters);
        view.setNavStyle(entity);

    }

    @ReactProp(name = "data")
    public void setData(WrapperView view, ReadableMap data) {
        // A null data prop leaves both the stored bundle and any running custom view untouched.
        if (data == null) {
            return;
        }
        // The bundle is kept on the view so a custom root view created later by setNavStyle starts
        // with it as initial properties. If that root view already exists, it gets the bundle at
        // once, so the prop works whether it arrives before or after styleParameters.
        Bundle bundle = Arguments.toBundle(data);
        view.setCustomData(bundle);
        Object customView = view.getCustomView();
        if (customView != null && customView instanceof ReactRootView) {
            if (bundle != null) {
                ((ReactRootView) customView).setAppProperties(bundle);
            }
        }
    }

    /**
     * 获取文本长度
     */
    private int getTextLength(ThemedReactContext context, String text) {
        // Uses UNSPECIFIED specs, so the result is the natural single-line width at the
        // right-button text size; setNavStyle sizes the right container from it.
        TextView textView = createText(context, text);
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredWidth();
    }

    private TextView createText(ThemedReactContext context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // Content reaching here is already cut to at most seven chars, so this filter leaves it
        // whole and the measured width matches the text that is shown.
        textView.setFilters(new InputFilter[]{new LengthFilter(7)});
        textView.setSingleLine(true);
        textView.setMaxEms(7);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
        return textView;
    }

    /**
     * 解析bundle
     */
    private NavigationBarEntity parseJSON(ReadableMap data) {
        NavigationBarEntity entity = null;
        LogUtils.i(TAG, "parseJSON:" + data);
        try {
            // Arguments.toBundle turns nested maps into Bundles and arrays into lists, which the
            // rightList cast below relies on.
            Bundle bundle = data == null ? new Bundle() : Arguments.toBundle(data);
            entity = new NavigationBarEntity();
            entity.setBackgroundColor(bundle.getString("backgroundColor"));
            entity.setTitle(bundle.getString("title"));
            entity.setCustomViewTag(bundle.getString("rnCustomViewTag"));
            // Numbers from JavaScript arrive in the bundle as doubles, so they are read with
            // getDouble and -1 marks an absent key; setNavStyle casts them to int.
            entity.setLeftFristType(bundle.getDouble("leftFirstType", -1));
            entity.setLeftSecondType(bundle.getDouble("leftSecondType", -1));
            // The cast assumes rightList is an array of maps. If the key is absent the result is
            // null, which gives an empty list.
            ArrayList<Bundle> arrayList = (ArrayList<Bundle>) bundle.get("rightList");
            ArrayList<NavRightEntity> list = new ArrayList<NavRightEntity>();
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    Bundle tempBundle = arrayList.get(i);
                    NavRightEntity tempEntity = new NavRightEntity();
                    tempEntity.setContent(tempBundle.getString("content"));
                    // "type" must be sent as a numeric string. A missing key or a non-string value
                    // makes getString return null, and Integer.valueOf then throws
                    // NumberFormatException. The catch below swallows that, so setList is never
                    // called on the returned entity.
                    tempEntity.setType(Integer.valueOf(tempBundle.getString("type")));
                    tempEntity.setColor(tempBundle.getString("color"));
                    list.add(tempEntity);
                }
            }
            entity.setList(list);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return entity;
    }

    private int getResId(int type) {
        // Any type not matched below, including -1, falls back to the black close icon.
        int id = R.drawable.ahlib_icon_close_black;
        switch (type) {
            case LEFT_ICON_CLOSE_BLACK:
                id = R.drawable.ahlib_icon_close_black;
                break;
            case LEFT_ICON_ARROW_BLACK:
                id = R.drawable.ahlib_icon_arrow_black;
                break;
            case LEFT_ICON_CLOSE_WHITE:
                id = R.drawable.ahlib_icon_close_white;
                break;
            case LEFT_ICON__ARROW_WHITE:
                id = R.drawable.ahlib_icon_arrow_white;
                break;
        }
        return id;
    }

    /**
     * 向js 发送事件
     *
     * @param who 1=left,2=right
     */
    private void sendMsg2JS(ThemedReactContext context, int type, int who, int id) {
        // who 1 gives onLeftButtonClick; any other value gives onRightButtonClick.
        String eventName = "onLeftButtonClick";
        if (who == 1) {
            eventName = "onLeftButtonClick";
        } else {
            eventName = "onRightButtonClick";
        }
        WritableMap event = Arguments.createMap();
        event.putInt("type", type);
        Log.d(TAG, "id:" + id);
        // Dispatches to the view whose React tag is id. Because both names are registered as
        // bubbling events below, JavaScript receives them through props of the same names.
        context.getJSModule(RCTEventEmitter.class).receiveEvent(id, eventName, event);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds no direct events of its own; the button events are exported as bubbling events
        // below.
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Maps each native event name to the bubbled registration name that JavaScript listens on;
        // these strings must match the ones used in sendMsg2JS.
        builder.put("onLeftButtonClick", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onLeftButtonClick")));
        builder.put("onRightButtonClick", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onRightButtonClick")));
        return builder.build();
    }

    /**
     * 格式化图标路径
     */
    private String formatIconUrl(String icon) {
        // A null or empty icon is returned as is.
        if (TextUtils.isEmpty(icon)) {
            return icon;
        }
        // Remote URLs pass through unchanged. Values matching neither prefix are also returned
        // unchanged.
        if (icon.startsWith("http") || icon.startsWith("https")) {
        } else if (icon.startsWith("sdcard")) {
            String groupID = "";
            try {
                URI uri = new URI(icon);
                groupID = uri.getHost() + uri.getPath();
            } catch (Exception e) {
                groupID = icon;
            }
            try {
                if (TextUtils.isEmpty(groupID) || "null".equals(groupID)) {
                    groupID = icon.substring(icon.indexOf("sdcard://") + 9);
                }
            } catch (Exception e) {

            }
            // The dev support manager's source URL tells whether the JS bundle is being served
            // over http or loaded locally.
            String sourceUrl = mInstanceManager.getDevSupportManager().getSourceUrl();
            // Without an http source URL, the icon is read from the module's unzipped bundle
            // folder. Otherwise it is fetched from the JS source's own scheme, host and port, as
            // "<scheme>://<host>[:<port>]/sdcard_images/<groupID>".
            if (TextUtils.isEmpty(sourceUrl) || !sourceUrl.startsWith("http")) {
                icon = "file://" + AHRNDirManager.getRNDirPath(getModuleName()) + File.separator + "unzip" + File.separator + "sdcard_images" + File.separator + groupID;
            } else {
                String prefix = "";
                try {
                    URI uri = new URI(sourceUrl);
                    prefix = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
                } catch (Exception e) {

                }
                icon = prefix + File.separator + "sdcard_images" + File.separator + groupID;
            }
        }
        return icon;
    }

    private String getModuleName() {
        // The value comes from the base class's parameter lookup. Anything that is not a String
        // yields "", which then goes into getRNDirPath for local icon paths.
        Object property = getParamValue("PARAM_MODULE_NAME");
        String moduleName = "";
        if (property != null && property instanceof String) {
            moduleName = (String) property;
        }
        return moduleName;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Native root of one bar instance. It keeps the last style entity so it can rebuild on resize,
     * plus the data bundle and root view for an embedded custom component.
     */
    public class WrapperView extends FrameLayout {
        private NavigationBarEntity entity;
        private Object mCustomData;
        private Object mCustomName;//rn custom view 名称
        private Object mCustomView;//rn custom view

        public WrapperView(Context context) {
            super(context);
        }

        /**
         * Last size seen; both are zero until the first size pass.
         */
        private int width;
        private int height;

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (LogUtil.isDebug) {
                LogUtil.d(TAG, "w=" + w + ",h=" + h + ",oldW=" + oldw + ",oldh=" + oldh);
            }
            // The first size pass only records the size. Later changes rebuild the whole bar,
            // because setNavStyle derives every width from the screen width and the current
            // height.
            if (width != 0 && height != 0 && (width != w || height != h)) {
                //尺寸变化后重新布局
                if (LogUtil.isDebug) {
                    LogUtil.d(TAG, "setNavStyle again!!");
                }
                setNavStyle(entity);
            }
            width = w;
            height = h;
        }

        /**
         * Each call clears all three containers and rebuilds them: left icons, right buttons, then
         * the middle title or custom root view. It then balances the widths, wires the click
         * listeners and lays the bar out, so repeated calls replace earlier contents.
         */
        public void setNavStyle(NavigationBarEntity entity) {
            try {
                String backgroundColor = entity.getBackgroundColor();
                if (!TextUtils.isEmpty(backgroundColor)) {
                    // Color.parseColor throws on an unparseable string. That exception is ignored
                    // here, so the bar keeps its previous background.
                    getChildAt(0).setBackgroundColor(Color.parseColor(backgroundColor));
                }
            } catch (Exception e) {

            }
            // Stored before building so that onSizeChanged can replay the same style later.
            this.entity = entity;
            final ThemedReactContext context = (ThemedReactContext) getContext();
            LinearLayout ah_common_navigation_layout_left = (LinearLayout) findViewById(R.id.ah_common_navigation_layout_left);
            LinearLayout ah_common_navigation_layout_middle = (LinearLayout) findViewById(R.id.ah_common_navigation_layout_middle);
            LinearLayout ah_common_navigation_layout_right = (LinearLayout) findViewById(R.id.ah_common_navigation_layout_right);
            ah_common_navigation_layout_left.removeAllViews();
            ah_common_navigation_layout_middle.removeAllViews();
            ah_common_navigation_layout_right.removeAllViews();
            int left_width = 0;
            int right_width = 0;
            final ImageView imageView;
            //动态生成左边控件 左边提供两种最多两个图标
            if (entity.getLeftFristType() != -1) {//存在一个左边
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(mIconPadding, 0, mIconPadding, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
                params.leftMargin = mLeftItemMargin;
                imageView.setImageResource(getResId((int) entity.getLeftFristType()));
                imageView.setLayoutParams(params);
                ah_common_navigation_layout_left.addView(imageView);
                // Example: margin 22, view 58 and padding 4 give 22 + 58 + 8 = 88.
                left_width = mLeftItemMargin + mDrawableViewSize + mIconPadding * 2;
            } else {
                imageView = new ImageView(context);
                imageView.setPadding(mIconPadding, 0, mIconPadding, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
                params.leftMargin = mLeftItemMargin;
                imageView.setLayoutParams(params);

                ah_common_navigation_layout_left.addView(imageView);
                left_width = mLeftItemMargin + mDrawableViewSize + mIconPadding * 2;
                imageView.setVisibility(View.INVISIBLE);
            }
            final ImageView imageViewYes;
            int subWidth = 0;

            if (entity.getLeftSecondType() != -1) {
                imageViewYes = new ImageView(context);
                imageViewYes.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageViewYes.setPadding(mIconPadding, 0, mIconPadding, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
                // The second icon's margin is reduced by both paddings. With the numbers above it
                // is 22 - 8 = 14, subWidth is 14 + 58 + 8 = 80, and the left container becomes 88
                // + 80 = 168 px wide.
                params.leftMargin = mLeftItemMargin - mIconPadding * 2;
                imageViewYes.setImageResource(getResId((int) entity.getLeftSecondType()));
                imageViewYes.setLayoutParams(params);
                ah_common_navigation_layout_left.addView(imageViewYes);
                subWidth = params.leftMargin + mDrawableViewSize + mIconPadding * 2;
                // rightMargin was never set, so it adds 0.
                subWidth = subWidth + params.rightMargin;
            } else {
                imageViewYes = null;
            }
            LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(left_width + subWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            ah_common_navigation_layout_left.setLayoutParams(left);

            LinearLayout.LayoutParams params = null;
            final TextView textViewTempYes;
            final TextView textViewTempNo;
            final AHPictureView image1;
            final AHPictureView image2;
            //动态生成右边控件 右边提供两种最多两种图标
            if (entity.getList() != null && entity.getList().size() != 0) {
                if (entity.getList().get(0).getType() == RIGHT_STYLE_TYPE_TEXT) {
                    // A single text item, or a first text longer than two chars, shows only the
                    // first item, even when a second item exists.
                    if (entity.getList().size() == 1 || entity.getList().get(0).getContent().length() > 2) {
                        if (entity.getList().get(0).getContent().length() > 7) {
                            //文字最多显示7个中文字符
                            entity.getList().get(0).setContent(entity.getList().get(0).getContent().substring(0, 7));
                        }
                        int length1 = getTextLength(context, entity.getList().get(0).getContent());
                        // The width adds mLeftItemMargin on both sides of the measured text; the
                        // text view below takes this whole width and centers its text in it.
                        right_width = mLeftItemMargin + length1 + mLeftItemMargin;

                        textViewTempNo = new TextView(context);
                        textViewTempNo.setGravity(Gravity.CENTER);
                        textViewTempNo.setSingleLine(true);
                        textViewTempNo.setMaxEms(7);
                        try {
                            textViewTempNo.setTextColor(Color.parseColor(entity.getList().get(0).getColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        textViewTempNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
                        textViewTempNo.setEllipsize(TextUtils.TruncateAt.END);
                        textViewTempNo.setText(entity.getList().get(0).getContent());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(right_width, LinearLayout.LayoutParams.WRAP_CONTENT);

                        ah_common_navigation_layout_right.addView(textViewTempNo, params1);
                        Log.d(TAG, "right2width:" + right_width);
                        textViewTempYes = null;
                        image2 = null;
                        image1 = null;
                    } else if (entity.getList().size() == 2) {
                        if (entity.getList().get(1).getContent().length() > 2) {
                            //文字最多显示2个字符
                            entity.getList().get(1).setContent(entity.getList().get(1).getContent().substring(0, 2));
                        }
                        // length1 measures list item 1 and length2 measures item 0, matching the
                        // order in which the views are added.
                        int length1 = getTextLength(context, entity.getList().get(1).getContent());
                        int length2 = getTextLength(context, entity.getList().get(0).getContent());
                        //添加textview
                        textViewTempYes = new TextView(context);
                        textViewTempYes.setGravity(Gravity.CENTER);
                        textViewTempYes.setSingleLine(true);
                        textViewTempYes.setMaxEms(2);
                        textViewTempYes.setFilters(new InputFilter[]{new LengthFilter(2)});
                        textViewTempYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
                        textViewTempYes.setEllipsize(TextUtils.TruncateAt.END);
                        textViewTempYes.setText(entity.getList().get(1).getContent());
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(length1, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ah_common_navigation_layout_right.addView(textViewTempYes, params2);

                        textViewTempNo = new TextView(context);
                        textViewTempNo.setGravity(Gravity.CENTER);
                        textViewTempNo.setSingleLine(true);
                        textViewTempNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
                        textViewTempNo.setEllipsize(TextUtils.TruncateAt.END);
                        textViewTempNo.setText(entity.getList().get(0).getContent());
                        try {
                            textViewTempYes.setTextColor(Color.parseColor(entity.getList().get(1).getColor()));
                            textViewTempNo.setTextColor(Color.parseColor(entity.getList().get(0).getColor()));
                        } catch (Exception e) {

                        }
                        params = new LinearLayout.LayoutParams(length2, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = mRightItemMargin;
                        params.rightMargin = mRightItemMargin;
                        ah_common_navigation_layout_right.addView(textViewTempNo, params);
                        LogUtils.d(TAG, "right1width:" + length1);
                        LogUtils.d(TAG, "right2width:" + length2);
                        // One margin per side of item 0 plus one more; for example, widths 40 and
                        // 60 with a margin of 22 give 40 + 60 + 66 = 166.
                        right_width = length1 + length2 + mRightItemMargin + mRightItemMargin + mRightItemMargin;
                        image2 = null;
                        image1 = null;
                    } else {
                        // Three or more items with a short first text leave the right side empty.
                        textViewTempYes = null;
                        textViewTempNo = null;
                        image1 = null;
                        image2 = null;
                    }
                } else {
                    if (entity.getList().size() == 1) {
                        image1 = new AHPictureView(context);
                        Random random = new Random();
                        image1.setId(random.nextInt());
                        image1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        image1.setPadding(mIconPadding, 0, mIconPadding, 0);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(mDrawableViewSize,
                                mDrawableViewSize);
                        params1.rightMargin = mRightItemMargin;
                        ah_common_navigation_layout_right.addView(image1, params1);
                        // With margin 22, view 58 and padding 4 this is 22 + 58 + 8 = 88.
                        right_width = mLeftItemMargin + mDrawableViewSize + mIconPadding * 2;
                        // The image loads at mDrawableShowSize, the area inside the padding;
                        // sdcard icons are first resolved by formatIconUrl.
                        image1.setPictureUrl(formatIconUrl(entity.getList().get(0).getContent()), mDrawableShowSize, mDrawableShowSize);
                        image2 = null;
                    } else if (entity.getList().size() == 2) {
                        // Two images: item 1 is added first, so item 0 ends up rightmost, as in
                        // the two-text case.
                        image2 = new AHPictureView(context);
                        Random random = new Random();
                        image2.setId(random.nextInt());
                        image2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        image2.setPadding(mIconPadding, 0, mIconPadding, 0);
                        ah_common_navigation_layout_right.addView(image2, new LinearLayout.LayoutParams(mDrawableViewSize,
                                mDrawableViewSize));
                        image1 = new AHPictureView(context);
                        image1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        image1.setPadding(mIconPadding, 0, mIconPadding, 0);
                        params = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
                        params.leftMargin = mRightItemMargin - mIconPadding * 2;
                        params.rightMargin = mRightItemMargin;
                        ah_common_navigation_layout_right.addView(image1, params);
                        right_width = mLeftItemMargin + mDrawableViewSize + mIconPadding * 2;
                        // With the same numbers: 88 + (58 + 8) = 154.
                        right_width = right_width + (mDrawableViewSize + mIconPadding * 2);
                        image1.setPictureUrl(formatIconUrl(entity.getList().get(0).getContent()), mDrawableShowSize, mDrawableShowSize);
                        image2.setPictureUrl(formatIconUrl(entity.getList().get(1).getContent()), mDrawableShowSize, mDrawableShowSize);
                    } else {
                        image1 = null;
                        image2 = null;
                    }
                    textViewTempYes = null;
                    textViewTempNo = null;
                }
            } else {
                textViewTempYes = null;
                textViewTempNo = null;
                image1 = null;
                image2 = null;
            }
            LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(right_width, LinearLayout.LayoutParams.MATCH_PARENT);
            right.gravity = Gravity.RIGHT;
            ah_common_navigation_layout_right.setLayoutParams(right);

            // All widths below are derived from the screen width, not from the wrapper's own
            // measured width.
            int total_width = ScreenUtils.getScreenWidth(context);

            int middle_width = total_width;
            //计算左右宽度
            if (left.width == 0 && right.width > 0) {//右
                left = new LinearLayout.LayoutParams(right.width, LinearLayout.LayoutParams.MATCH_PARENT);
                ah_common_navigation_layout_left.setLayoutParams(left);
                middle_width = middle_width - left.width - right.width;
            } else if (left.width > 0 && right.width == 0) {
                right = new LinearLayout.LayoutParams(left.width, LinearLayout.LayoutParams.MATCH_PARENT);
                ah_common_navigation_layout_right.setLayoutParams(right);
                middle_width = middle_width - left.width - right.width;
            } else if (left.width == 0 && right.width == 0) {
                middle_width = middle_width;
            } else {
                middle_width = middle_width - left.width - right.width;
            }
            if (left.width == 0 && right.width == 0) {
                middle_width = total_width;
            } else {
                // The narrower side is widened to match the wider one so the middle stays
                // centered. Example: screen 1080, left 168, right 88 gives right 168 and a middle
                // of 1080 - 336 = 744. The containers hold the same LayoutParams objects as left
                // and right, so those locals see the new width too.
                if (ah_common_navigation_layout_left.getLayoutParams().width > ah_common_navigation_layout_right
                        .getLayoutParams().width) {
                    ViewGroup.LayoutParams params1 = ah_common_navigation_layout_right.getLayoutParams();
                    params1.width = ah_common_navigation_layout_left.getLayoutParams().width;
                    ah_common_navigation_layout_right.setLayoutParams(params1);
                    middle_width = total_width - ah_common_navigation_layout_left.getLayoutParams().width
                            - ah_common_navigation_layout_left.getLayoutParams().width;
                } else if (ah_common_navigation_layout_left.getLayoutParams().width < ah_common_navigation_layout_right
                        .getLayoutParams().width) {
                    ViewGroup.LayoutParams params1 = ah_common_navigation_layout_left.getLayoutParams();
                    params1.width = ah_common_navigation_layout_right.getLayoutParams().width;
                    ah_common_navigation_layout_left.setLayoutParams(params1);
                    middle_width = total_width - ah_common_navigation_layout_right.getLayoutParams().width
                            - ah_common_navigation_layout_right.getLayoutParams().width;
                }
            }
            LinearLayout.LayoutParams middle = new LinearLayout.LayoutParams(middle_width,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ah_common_navigation_layout_middle.setLayoutParams(middle);
            //动态生成给标题控件
            int max_width = left.width > right.width ? left.width : right.width;
            int title_max_width = (total_width / 2 - max_width) * 2;
            // A custom view tag takes priority: the title is shown only when no tag is set.
            if (!TextUtils.isEmpty(entity.getTitle()) && TextUtils.isEmpty(entity.getCustomViewTag())) {
                LogUtils.d(TAG, "titleWidth:" + title_max_width);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(title_max_width,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                TextView titleView = new TextView(context);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setId(R.id.reactnative_navigationbar_title);
                titleView.setGravity(Gravity.CENTER);
                titleView.setSingleLine(true);
                titleView.setTextColor(context.getResources().getColor(R.color.voice_text_color));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
                // Titles too long for the middle are shortened in the middle of the string.
                titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                if (ah_common_navigation_layout_left.getLayoutParams().width > ah_common_navigation_layout_right
                        .getLayoutParams().width) {
                    params1.gravity = Gravity.LEFT;
                    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else if (ah_common_navigation_layout_left.getLayoutParams().width < ah_common_navigation_layout_right
                        .getLayoutParams().width) {
                    params1.width = total_width - ah_common_navigation_layout_right.getLayoutParams().width
                            - ah_common_navigation_layout_right.getLayoutParams().width;
                    params1.gravity = Gravity.RIGHT;
                    titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    params1.gravity = Gravity.CENTER;
                    titleView.setGravity(Gravity.CENTER);
                }
                titleView.setLayoutParams(params1);
                titleView.setText(entity.getTitle());
                ah_common_navigation_layout_middle.addView(titleView);
            } else if (!TextUtils.isEmpty(entity.getCustomViewTag())) {
                setCustomName(entity.getCustomViewTag());
                // The previous root view is unmounted before the new one is made, so a rebuild
                // does not leave the earlier embedded app mounted.
                Object oldCustomView = getCustomView();
                if (oldCustomView instanceof ReactRootView) {
                    ((ReactRootView) oldCustomView).unmountReactApplication();
                }
                ReactRootView mReactRootView = new ReactRootView(context);
                setCustomView(mReactRootView);
                if (mInstanceManager != null) {
                    Object customData = getCustomData();
                    Bundle compName = null;
                    // The bundle from setData becomes the initial properties; it is null when data
                    // has not arrived yet.
                    if (customData == null || !(customData instanceof Bundle)) {
                        compName = null;
                    } else {
                        compName = (Bundle) customData;
                    }
                    // The tag is used as the name of the JavaScript component to run.
                    mReactRootView.startReactApplication(mInstanceManager, entity.getCustomViewTag(), compName);
                }
                if (mInstanceManager != null && ah_common_navigation_layout_middle != null) {
                    mReactRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    ah_common_navigation_layout_middle.addView(mReactRootView);
                }
            }
            // Every tap sends two events: a device-wide one that any JavaScript listener can get,
            // and a bubbling one aimed at the bar. type is the position index: 0 and 1 for the
            // first and second left icons, and 0 and 1 for right list items 0 and 1.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final WritableMap params = Arguments.createMap();
                        params.putInt("type", 0);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("leftButtonOnPressEvent", params);
                        // The third ancestor, cast to FrameLayout, supplies the React tag for the
                        // event. If the nesting differs, the cast or a null parent throws, and the
                        // catch only prints the exception.
                        FrameLayout frameLayout = (FrameLayout) v.getParent().getParent().getParent();
                        sendMsg2JS(context, 0, POSOTION_TYPE_LEFT, frameLayout.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (imageViewYes != null) {
                imageViewYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final WritableMap params = Arguments.createMap();
                            params.putInt("type", 1);
                            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("leftButtonOnPressEvent", params);
                            FrameLayout frameLayout = (FrameLayout) v.getParent().getParent().getParent();
                            sendMsg2JS(context, 1, POSOTION_TYPE_LEFT, frameLayout.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (textViewTempYes != null) {
                textViewTempYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final WritableMap params = Arguments.createMap();
                            params.putInt("type", 1);
                            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("rightButtonOnPressEvent", params);
                            FrameLayout frameLayout = (FrameLayout) v.getParent().getParent().getParent();
                            sendMsg2JS(context, 1, POSOTION_TYPE_RIGHT, frameLayout.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (textViewTempNo != null) {
                textViewTempNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final WritableMap params = Arguments.createMap();
                            params.putInt("type", 0);
                            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("rightButtonOnPressEvent", params);
                            FrameLayout frameLayout = (FrameLayout) v.getParent().getParent().getParent();
                            sendMsg2JS(context, 0, POSOTION_TYPE_RIGHT, frameLayout.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (image2 != null) {
                image2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final WritableMap params = Arguments.createMap();
                            params.putInt("type", 1);
                            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("rightButtonOnPressEvent", params);
                            FrameLayout frameLayout = (FrameLayout) v.getParent().getParent().getParent();
                            sendMsg2JS(context, 1, POSOTION_TYPE_RIGHT, frameLayout.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (image1 != null) {
                image1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final WritableMap params = Arguments.createMap();
                            params.putInt("type", 0);
                            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("rightButtonOnPressEvent", params);
                            FrameLayout frameLayout = (FrameLayout) v.getParent().getParent().getParent();
                            sendMsg2JS(context, 0, POSOTION_TYPE_RIGHT, frameLayout.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // The root layout is set to fill the wrapper and to sit vertically centered in it.
            LinearLayout linearLayout = (LinearLayout) getChildAt(0);
            FrameLayout.LayoutParams groupLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            groupLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.setLayoutParams(groupLayoutParams);
            // React Native does not lay out views added natively here, so the wrapper measures and
            // lays itself out at screen width and its current height. Before the first size pass
            // that height is 0.
            measure(View.MeasureSpec.makeMeasureSpec(total_width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(0, 0, total_width, getHeight());
        }

        public Object getCustomName() {
            return mCustomName;
        }

        public void setCustomName(Object mCustomName) {
            this.mCustomName = mCustomName;
        }

        public Object getCustomView() {
            return mCustomView;
        }

        public void setCustomView(Object mCustomView) {
            this.mCustomView = mCustomView;
        }

        /**
         * Holds the Bundle from setData. The field is typed Object, so setNavStyle checks for a
         * Bundle before using it.
         */
        public Object getCustomData() {
            return mCustomData;
        }

        public void setCustomData(Object mCustomData) {
            this.mCustomData = mCustomData;
        }
    }

    /**
     * A filter constrains the input from a CharSequence to a maximum length.
     */
    private static class LengthFilter implements InputFilter {
        /**
         * Unlike the platform LengthFilter, this one cuts overflowing text one char shorter and
         * appends "...", so a result is at most mMax + 2 chars long.
         */
        private final int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range of dest is removed. When setText runs
            // the filter, dest is empty, so keep equals mMax.
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // This turns keep into an end index in source. If the cut before the ellipsis
                // would split a surrogate pair it steps back one.
                keep += start;
                if (keep > start + 1 && Character.isHighSurrogate(source.charAt(keep - 2))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                // One more char is dropped to make room for "...". For example, max 7 with
                // "ABCDEFGHIJ" gives keep 7 and the result "ABCDEF...", and max 2 with "ABC" gives
                // "A...". When only one char would be kept, the result is empty with no ellipsis.
                CharSequence charSequence = source.subSequence(start, keep > start ? keep - 1 : keep);
                return charSequence + (keep > start + 1 ? "..." : "");
            }
        }

        /**
         * @return the maximum length enforced by this input filter
         */
        public int getMax() {
            return mMax;
        }
    }
}
