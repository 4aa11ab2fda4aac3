/*
 * Measures how large a text label would be drawn, so React Native can size a view before rendering
 * it. The method reads text, font size, line cap and dp width and height caps from the JS map, and
 * applies them to a label that is never shown. It measures that label without outer limits, caps
 * the result at the screen size, and resolves the promise with width and height in dp.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.view.AHImageLabel.AHImageLabel;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class AHImageLabelSizeModule extends ReactContextBaseJavaModule {
    private static final String TAG = "AHImageLabelSizeModule";

    public AHImageLabelSizeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AHImageLabelSizeModule";
    }

    @ReactMethod
    public void imageLabelSize(ReadableMap map, Promise promise) {
        // A failure while reading the map or measuring the label, such as a wrong value type under
        // a key, rejects the promise instead of being thrown through the bridge.
        try {
            // These defaults mean "not given": below, each value is applied only when it is
            // non-empty or positive, so a missing key or a 0 leaves the label's own default.
            String text = null;
            int textSize = 0;
            int lines = 0;
            int limitedWidth = 0;
            int limitedHeight = 0;
            if (map.hasKey("text")) {
                text = map.getString("text");
                LogUtil.d(TAG, "（from rn）text is " + text);
            }
            if (map.hasKey("fontSize")) {
                textSize = map.getInt("fontSize");
                LogUtil.d(TAG, "（from rn）fontSize is " + textSize);
            }
            if (map.hasKey("numberOfLines")) {
                lines = map.getInt("numberOfLines");
                LogUtil.d(TAG, "（from rn）numberOfLines is " + lines);
            }
            if (map.hasKey("width")){
                limitedWidth = map.getInt("width");
                LogUtil.d(TAG, "（from rn）restrict width is " + limitedWidth);
            }
            if (map.hasKey("height")){
                limitedHeight = map.getInt("height");
                LogUtil.d(TAG, "（from rn）restrict height is " + limitedHeight);
            }
            // The label is built on the application context and never attached to a window; it
            // exists only to be measured.
            AHImageLabel tv = new AHImageLabel(AHBaseApplication.getContext());
            if (!TextUtils.isEmpty(text))
                tv.setText(text);

            if (textSize > 0)
                tv.setTextSize(textSize);

            if (lines > 0)
                tv.setMaxLines(lines);

            // Width and height arrive in dp but max sizes are set in pixels, so they are converted
            // here.
            if (limitedWidth > 0)
                tv.setMaxWidth(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), limitedWidth));

            if (limitedHeight > 0)
                tv.setMaxHeight(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), limitedHeight));

            int[] size = new int[2];
            // UNSPECIFIED lets the label pick its own size, so only the max lines, width and
            // height set above can bound it.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tv.measure(width, height);
            // Each side is capped at the screen size; for example, a measured width of 1500 px on
            // a 1080 px wide screen becomes 1080.
            size[0] = ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) < tv.getMeasuredWidth() ? ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) : tv.getMeasuredWidth(); // TextView width
            size[1] = ScreenUtils.getScreenHeight(AHBaseApplication.getContext()) < tv.getMeasuredHeight() ? ScreenUtils.getScreenHeight(AHBaseApplication.getContext()) : tv.getMeasuredHeight(); // TextView height
            LogUtil.d(TAG, "ReactMethod:TextView Height is " + ScreenUtils.pxToDpInt(AHBaseApplication.getContext(), size[1]) + ", Width is " + ScreenUtils.pxToDpInt(AHBaseApplication.getContext(), size[0]));
            WritableMap resultMap = Arguments.createMap();
            // Pixel sizes are converted back to dp, so JS gets the same units it sent.
            resultMap.putInt("width", ScreenUtils.pxToDpInt(AHBaseApplication.getContext(), size[0]));
            resultMap.putInt("height", ScreenUtils.pxToDpInt(AHBaseApplication.getContext(), size[1]));

            promise.resolve(resultMap);
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
