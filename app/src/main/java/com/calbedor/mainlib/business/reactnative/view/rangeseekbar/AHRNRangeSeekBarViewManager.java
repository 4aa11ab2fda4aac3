/*
 * Exposes the range seek bar to React Native as "AHRNRangeSliderView". It creates each instance
 * with default drawables, turns the "config", "startValue" and "endValue" props into view
 * settings, and sends two bubbling events back to JavaScript. Dragging produces "onRangeChanged"
 * events throttled through the view's main-thread handler, and releasing a thumb sends
 * "onSelectedEnd" 100 ms later from the values stored in RNData. startValue and endValue take
 * effect at once only after config has run; until then config applies them itself. Commands chosen
 * by index set hint descriptions or values, and in seek bar mode 1 both ends always get the same
 * value.
 */
package com.calbedor.mainlib.business.reactnative.view.rangeseekbar;

import android.graphics.Color;
import android.util.Log;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseSimpleViewManager;
import com.facebook.react.ReactInstanceManager;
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
import java.util.List;
import java.util.Map;

/**
 * RN 范围 SeekBar ViewManager
 *
 */
public class AHRNRangeSeekBarViewManager extends AHBaseSimpleViewManager<AHRNRangeSeekBar> {

    public AHRNRangeSeekBarViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    @Override
    protected AHRNRangeSeekBar createViewInstance(final ThemedReactContext reactContext) {
        // With no context, no view is created.
        if (reactContext == null) {
            return null;
        }
        // Falls back to "test_seekbar" when no module name parameter is set.
        String moduleName = getModuleName();

        final AHRNRangeSeekBar ahrnRangeSeekBar = new AHRNRangeSeekBar(reactContext, moduleName);
        ahrnRangeSeekBar.setCellMode(1);
        ahrnRangeSeekBar.setProgressHintBGId(R.drawable.ahlib_rn_progress_hint_bg);
        ahrnRangeSeekBar.setThumbResId(R.drawable.ahlib_rn_seekbar_thumb);

        ahrnRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

                // The cast truncates toward zero, e.g. 12.9 becomes 12.
                int mStartValue = (int) leftValue;
                int mEndValue = (int) rightValue;

                ahrnRangeSeekBar.mRNData.nowEndValue = mEndValue;
                ahrnRangeSeekBar.mRNData.nowStartValue = mStartValue;

                // Only user drags send events; setValue calls update the stored values silently.
                if (isFromUser) {
                    postRaneChanged(view, mStartValue, mEndValue);
                }
            }

            private void postRaneChanged(final RangeSeekBar view, final int leftValue, final int rightValue) {

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        WritableMap event = Arguments.createMap();
                        event.putInt("startValue", leftValue);

                        // In mode 1 the event reports the left value for both ends.
                        if (view.getSeekBarMode() == 1) {
                            event.putInt("endValue", leftValue);
                        } else {
                            event.putInt("endValue", rightValue);
                        }

                        // The view was built with a ThemedReactContext, so this cast holds.
                        ReactContext reactContext = (ReactContext) ahrnRangeSeekBar.getContext();
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                                ahrnRangeSeekBar.getId(),
                                "onRangeChanged",
                                event);

                        Log.d("ReactNativeJS", "回调的原生值是:" + String.valueOf(leftValue) + "-" + String.valueOf(rightValue));

                        // Stamped after dispatch; the throttle below measures from this time.
                        ahrnRangeSeekBar.mRNData.lastOnRaneChangedTime = System.currentTimeMillis();
                    }
                };

                Log.d("ReactNativeJS", "原生值是:" + String.valueOf(leftValue) + "-" + String.valueOf(rightValue));

                // Drops any pending task so only the newest values are sent, including a pending
                // onSelectedEnd task posted on this handler.
                ahrnRangeSeekBar.mRNData.handler.removeCallbacksAndMessages(null);

                // Example: a dispatch at t=0, a move at t=30 is scheduled for t=130, a move at
                // t=60 replaces it with t=160, and a move at t=110 is posted at once because 110
                // ms have passed. This keeps dispatches roughly 100 ms apart during a drag.
                if (System.currentTimeMillis() - ahrnRangeSeekBar.mRNData.lastOnRaneChangedTime < 100) {
                    ahrnRangeSeekBar.mRNData.handler.postDelayed(task, 100);
                } else {
                    ahrnRangeSeekBar.mRNData.handler.post(task);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(final RangeSeekBar view, boolean isLeft) {

                // The values are read when the task runs, 100 ms after release, so any change
                // settled in that time is included.
                ahrnRangeSeekBar.mRNData.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap event = Arguments.createMap();

                        if (view.getSeekBarMode() == 1) {
                            event.putInt("endValue", ahrnRangeSeekBar.mRNData.nowStartValue);
                        } else {
                            event.putInt("endValue", ahrnRangeSeekBar.mRNData.nowEndValue);
                        }

                        event.putInt("startValue", ahrnRangeSeekBar.mRNData.nowStartValue);

                        ReactContext reactContext = (ReactContext) ahrnRangeSeekBar.getContext();
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                                ahrnRangeSeekBar.getId(),
                                "onSelectedEnd",
                                event);

                        Log.d("ReactNativeJS", "结束回调的原生值是:" + String.valueOf(ahrnRangeSeekBar.mRNData.nowStartValue) + "-" + String.valueOf(ahrnRangeSeekBar.mRNData.nowEndValue));
                    }
                }, 100);
            }
        });

        return ahrnRangeSeekBar;
    }

    @ReactProp(name = "startValue")
    public void startValue(AHRNRangeSeekBar view, int pValue) {
        view.mRNData.mStartValue = pValue;

        if (view.mRNData.isConfig) {
            if (view.getSeekBarMode() == 1) {
                view.setValue(pValue, pValue);
            } else {
                view.setValue(pValue, view.mRNData.mEndValue);
            }
        }
    }


    @ReactProp(name = "endValue")
    public void endValue(AHRNRangeSeekBar view, int pValue) {
        view.mRNData.mEndValue = pValue;

        if (view.mRNData.isConfig) {
            if (view.getSeekBarMode() == 1) {
                view.setValue(pValue, pValue);
            } else {
                view.setValue(view.mRNData.mStartValue, pValue);
            }
        }
    }

    @ReactProp(name = "config")
    public void max(AHRNRangeSeekBar view, ReadableMap map) {

        view.mRNData.isConfig = true;

        if (map.hasKey("seekBarMode")) {
            // The JS mode is shifted by one, so 0 becomes mode 1.
            view.setSeekBarMode(map.getInt("seekBarMode") + 1);
        }

        if (map.hasKey("type")) {
            int type = map.getInt("type");

            // Values other than 0 to 3 leave the hint settings unchanged; for types 1 and 2, mode
            // 1 shows both hints.
            switch (type) {
                case 0: {
                    //无提示气泡
                    view.setProgressHintMode(1);
                    view.setShowLeftHint(false);
                    view.setShowRightHint(false);
                }
                break;
                case 1: {
                    //左气泡常显
                    view.setProgressHintMode(3);

                    if (view.getSeekBarMode() == 1) {
                        view.setShowLeftHint(true);
                        view.setShowRightHint(true);
                    } else {
                        view.setShowLeftHint(true);
                        view.setShowRightHint(false);
                    }
                }
                break;
                case 2: {
                    //右气泡常显
                    view.setProgressHintMode(3);
                    if (view.getSeekBarMode() == 1) {
                        view.setShowLeftHint(true);
                        view.setShowRightHint(true);
                    } else {
                        view.setShowLeftHint(false);
                        view.setShowRightHint(true);
                    }
                }
                break;
                case 3: {
                    //双气泡常显
                    view.setProgressHintMode(3);
                    view.setShowLeftHint(true);
                    view.setShowRightHint(true);
                }
                break;
            }
        }

        if (map.hasKey("lineColorSelected")) {
            String lineColorSelected = map.getString("lineColorSelected");
            // setLineColor takes the edge color then the selected color, and each key keeps the
            // other color by reading its current value. parseColor throws IllegalArgumentException
            // for a malformed string such as "red1".
            view.setLineColor(view.getColorLineEdge(), Color.parseColor(lineColorSelected));
        }

        if (map.hasKey("lineColorEdge")) {
            String lineColorEdge = map.getString("lineColorEdge");
            view.setLineColor(Color.parseColor(lineColorEdge), view.getColorLineSelected());
        }

        if (map.hasKey("thumbResUrl")) {
            String thumbResUrl = map.getString("thumbResUrl");
            view.thumbResUrl(thumbResUrl);
        }

        if (map.hasKey("thumbSize")) {
            int thumbSize = map.getInt("thumbSize");
            // Sizes arrive in dp and are converted to pixels here and for the padding, height and
            // text-size keys below.
            view.setThumbSize(view.dp2px(thumbSize));
        }

        if (map.hasKey("markTextArray")) {
            ReadableArray arr = map.getArray("markTextArray");
            String[] array = null;
            // A null or empty array passes null to setTextArray. Elements are converted with
            // toString, so a number such as 1 arrives as a Double and becomes "1.0".
            if (arr != null && arr.size() > 0) {
                List<String> list = new ArrayList<String>();
                for (Object object : arr.toArrayList()) {
                    list.add(object.toString());
                }
                array = list.toArray(new String[list.size()]);
            }

            view.setTextArray(array);
        }

        if (map.hasKey("hintBGPadding")) {
            int hintBGPadding = map.getInt("hintBGPadding");

            view.setTextPadding(view.dp2px(hintBGPadding));
        }


        if (map.hasKey("seekBarHeight")) {
            int height = map.getInt("seekBarHeight");
            view.setSeekBarHeight(view.dp2px(height));
        }

        if (map.hasKey("scaleTextSize")) {
            int size = map.getInt("scaleTextSize");
            view.setScaleTextSize(view.dp2px(size));
        }

        if (map.hasKey("scaleTextColor")) {
            String color = map.getString("scaleTextColor");
            view.setScaleTextColor(Color.parseColor(color));
        }

        if (map.hasKey("scheduleTextColor")) {
            String color = map.getString("scheduleTextColor");
            view.setScheduleTextColor(Color.parseColor(color));
        }

        if (map.hasKey("scheduleTextSize")) {
            int size = map.getInt("scheduleTextSize");
            view.setScheduleTextSize(view.dp2px(size));
        }

        // The range is changed only when both max and min are given.
        if (map.hasKey("max") && map.hasKey("min")) {
            int max = map.getInt("max");
            int min = map.getInt("min");

            view.setRange(min, max);
        }

        if (map.hasKey("reserve")) {
            int reserve = map.getInt("reserve");

            // Mode 1 always gets 0; otherwise the reserve is at least 1, e.g. 0 becomes 1 and 5
            // stays 5, and a missing key also gives 1.
            if (view.getSeekBarMode() == 1) {
                view.setReserveValue(0);
            } else {
                view.setReserveValue(reserve > 0 ? reserve : 1);
            }
        } else {
            view.setReserveValue(1);
        }

        // The stored values are applied after the range. Mode 1 uses only mEndValue, with -1
        // turned into 0. Otherwise an unset start becomes 0 and an unset end becomes 99, e.g.
        // start 10 with no end gives (10, 99).
        if (view.getSeekBarMode() == 1) {
            float endValue = view.mRNData.mEndValue == -1 ? 0 : view.mRNData.mEndValue;

            view.setValue(endValue, view.mRNData.mEndValue == -1 ? 0 : view.mRNData.mEndValue);
        } else {
            float mStartValue = view.mRNData.mStartValue == -1 ? 0 : view.mRNData.mStartValue;
            float mEndValue = view.mRNData.mEndValue == -1 ? 99 : view.mRNData.mEndValue;
            view.setValue(mStartValue, mEndValue);
        }

        // Zero or negative padding leaves the existing padding in place.
        if (map.hasKey("leftPadding")) {
            int leftPadding = map.getInt("leftPadding");

            if (leftPadding > 0) {

                int leftPaddingPX = ScreenUtils.dpToPxInt(view.getContext(), leftPadding);

                view.setPadding(leftPaddingPX, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }
        }

        if (map.hasKey("rightPadding")) {
            int rightPadding = map.getInt("rightPadding");

            if (rightPadding > 0) {

                int rightPaddingPX = ScreenUtils.dpToPxInt(view.getContext(), rightPadding);

                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), rightPaddingPX, view.getPaddingBottom());
            }
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }


    /**
     * Registers both events as bubbling under the same names that receiveEvent uses.
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();

        builder.put("onRangeChanged", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onRangeChanged")));
        builder.put("onSelectedEnd", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSelectedEnd")));

        return builder.build();
    }

    /**
     * The indices here are the case labels handled in receiveCommand.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        /** 设置提示消息 */
        final int METHOD_ID_SETSEEKBARDESCRIPTION = 0;
        /** 设置提示消息 */
        final int METHOD_ID_SETLEFTSEEKBARDESCRIPTION = 1;
        /** 设置提示消息 */
        final int METHOD_ID_SETRIGHTSEEKBARDESCRIPTION = 2;

        /** 设置选中值 */
        final int METHOD_ID_SETSEEKBARVALUE = 3;
        /** 设置选中值 */
        final int METHOD_ID_SETLEFTSEEKBARVALUE = 4;
        /** 设置选中值 */
        final int METHOD_ID_SETRIGHTSEEKBARVALUE = 5;

        Map<String, Integer> commandsMap = new HashMap<>();
        commandsMap.put("setSeekBarDescription", METHOD_ID_SETSEEKBARDESCRIPTION);
        commandsMap.put("setLeftSeekBarDescription", METHOD_ID_SETLEFTSEEKBARDESCRIPTION);
        commandsMap.put("setRightSeekBarDescription", METHOD_ID_SETRIGHTSEEKBARDESCRIPTION);

        commandsMap.put("setSeekBarValue", METHOD_ID_SETSEEKBARVALUE);
        commandsMap.put("setLeftSeekBarValue", METHOD_ID_SETLEFTSEEKBARVALUE);
        commandsMap.put("setRightSeekBarValue", METHOD_ID_SETRIGHTSEEKBARVALUE);

        return commandsMap;
    }

    /**
     * Each case reads args[0], so a call without an argument throws. Command 3 sets both ends
     * without storing the value in RNData. Commands 4 and 5 go through the prop setters, so they
     * take effect only after config has run; in mode 1 command 4 goes to endValue, which sets both
     * ends.
     */
    @Override
    public void receiveCommand(AHRNRangeSeekBar root, int command, ReadableArray args) {
        // 根据参数进行相关的处理

        switch (command) {
            case 0: {
                String description = args.getString(0);
                root.setProgressDescription(description);
            }
            break;
            case 1: {
                String description = args.getString(0);
                if (root.getSeekBarMode() == 1) {
                    root.setProgressDescription(description);
                } else {
                    root.setLeftProgressDescription(description);
                }
            }
            break;
            case 2: {
                String description = args.getString(0);
                if (root.getSeekBarMode() == 1) {
                    root.setProgressDescription(description);
                } else {
                    root.setRightProgressDescription(description);
                }
            }
            break;

            case 3: {
                int value = args.getInt(0);

                root.setValue(value, value);
            }
            break;
            case 4: {
                int value = args.getInt(0);

                if (root.getSeekBarMode() == 1) {
                    endValue(root, value);
                } else {
                    startValue(root, value);
                }
            }
            break;

            case 5: {
                int value = args.getInt(0);
                endValue(root, value);
            }
            break;
        }

        // Called for every command, including indices not handled above.
        super.receiveCommand(root, command, args);
    }

    private String getModuleName() {
        // Only a String parameter replaces the default name.
        Object object = getParamValue("PARAM_MODULE_NAME");
        String moduleName = "test_seekbar";
        if (object != null && object instanceof String) {
            moduleName = (String) object;
        }

        return moduleName;
    }

    @Override
    public String getName() {
        // JavaScript refers to this view by this name.
        return "AHRNRangeSliderView";
    }
}
