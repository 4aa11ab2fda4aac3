/*
 * Exposes the asymmetric range slider to React Native, maps props and commands onto it, and sends
 * onRangeChanged and onSelectedEnd events back to JavaScript. Props startValue and endValue are
 * only stored until a config prop arrives. After that, every value change goes straight to
 * setValue. Thumb moves update mRNData.nowStartValue and nowEndValue first. Events are then posted
 * on the view's shared handler, so a new user move cancels any event that is still pending. In
 * single-drag mode the reported endValue always equals startValue.
 */
package com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2;

import android.util.Log;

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

public class AHRNRangeSeekBarViewManagerV2 extends AHBaseSimpleViewManager<AHRNRangeSeekBarV2> {

    @Override
    public String getName() {
        return "AHRNAsymmetryRangeSliderView";
    }

    public AHRNRangeSeekBarViewManagerV2(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    /**
     * Returns null when there is no context. Otherwise it builds the view with both hints shown
     * and a 30dp thumb, then attaches the listener that forwards movement to JavaScript.
     */
    @Override
    protected AHRNRangeSeekBarV2 createViewInstance(final ThemedReactContext context) {
        if (context == null) {
            return null;
        }
        getModuleName();
        final AHRNRangeSeekBarV2 ahrnRangeSeekBar = new AHRNRangeSeekBarV2(context);

        ahrnRangeSeekBar.setProgressHintMode(0);
        ahrnRangeSeekBar.setShowLeftHint(true);
        ahrnRangeSeekBar.setShowRightHint(true);
        ahrnRangeSeekBar.setThumbSize(ahrnRangeSeekBar.dp2px(30));

        ahrnRangeSeekBar.setOnRangeChangedListener(new RangeSeekBarV2.OnRangeChangedListener() {

            @Override
            public void onStartTrackingTouch(RangeSeekBarV2 view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(final RangeSeekBarV2 view, boolean isLeft) {

                // Sends onSelectedEnd 100 ms after the touch ends. It reads nowStartValue and
                // nowEndValue when it runs, not when it is posted. A user move before then cancels
                // it through removeCallbacksAndMessages in postRaneChanged.
                ahrnRangeSeekBar.mRNData.handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        WritableMap event = Arguments.createMap();
                        // 对于单拖模式
                        if (view.getSeekBarMode() == 1) {
                            event.putInt("endValue", ahrnRangeSeekBar.mRNData.nowStartValue);
                        } else {
                            event.putInt("endValue", ahrnRangeSeekBar.mRNData.nowEndValue);
                        }
                        event.putInt("startValue", ahrnRangeSeekBar.mRNData.nowStartValue);
                        ((ReactContext) ahrnRangeSeekBar.getContext()).getJSModule(
                                RCTEventEmitter.class)
                                                                      .receiveEvent(
                                                                              ahrnRangeSeekBar.getId(),
                                                                              "onSelectedEnd",
                                                                              event);

                        Log.d("ReactNativeJS", "结束回调的原生值是:"
                                + String.valueOf(ahrnRangeSeekBar.mRNData.nowStartValue)
                                + "-"
                                + String.valueOf(ahrnRangeSeekBar.mRNData.nowEndValue));
                    }
                },100);
            }

            // Near the top of the scale, a raw value that sits between the second-to-last
            // valueArray entry plus 0.1 and that entry plus the reserve value is raised by 1
            // before it is truncated to int. Example: valueArray [0,10,20,30,35] with reserve 5
            // gives farValue 30, so a right value of 32.4 becomes 33.4 and is stored as 33.
            @Override
            public void onRangeChanged(RangeSeekBarV2 view, float leftValue, float rightValue,
                                       boolean isFromUser) {

                if (ahrnRangeSeekBar.getValueArray() != null) {
                    float farValue = ahrnRangeSeekBar.getValueArray()[ahrnRangeSeekBar.getValueArray().length - 2];
                    double farValue1 = (double) farValue + 0.1;
                    if (rightValue > farValue1 && rightValue < (farValue
                            + ahrnRangeSeekBar.getReserveValue())) {
                        rightValue += 1;
                    }

                    if (leftValue > farValue1 && leftValue < (farValue
                            + ahrnRangeSeekBar.getReserveValue())) {
                        leftValue += 1;
                    }
                }
                ahrnRangeSeekBar.mRNData.nowEndValue = (int) rightValue;
                ahrnRangeSeekBar.mRNData.nowStartValue = (int) leftValue;
                // Programmatic moves, such as those from setValue in the prop setters, update the
                // stored positions but send no onRangeChanged event.
                if (isFromUser) {
                    postRaneChanged(view, ahrnRangeSeekBar.mRNData.nowStartValue,
                            ahrnRangeSeekBar.mRNData.nowEndValue);
                }
            }

            // Throttles onRangeChanged. If the last event went out less than 100 ms ago, the new
            // one is delayed by 100 ms; otherwise it is posted at once. lastOnRaneChangedTime
            // starts at 0, so the first event is never delayed.
            private void postRaneChanged(final RangeSeekBarV2 view, final int finalNowStartValue,
                                         final int finalNowEndValue) {
                final Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        WritableMap event = Arguments.createMap();
                        event.putInt("startValue", finalNowStartValue);
                        if (view.getSeekBarMode() == 1) {
                            event.putInt("endValue", finalNowStartValue);
                        } else {
                            event.putInt("endValue", finalNowEndValue);
                        }
                        ((ReactContext) ahrnRangeSeekBar.getContext()).getJSModule(
                                RCTEventEmitter.class)
                                                                      .receiveEvent(
                                                                              ahrnRangeSeekBar.getId(),
                                                                              "onRangeChanged",
                                                                              event);
                        Log.d("ReactNativeJS", "回调的原生值是:"
                                + String.valueOf(finalNowStartValue) + "-" + finalNowEndValue);
                        ahrnRangeSeekBar.mRNData.lastOnRaneChangedTime = System.currentTimeMillis();
                    }
                };

                Log.d("ReactNativeJS", "原生值是:"
                        + String.valueOf(finalNowStartValue) + "-" + finalNowEndValue);
                // Clears every pending runnable on this handler, including an unsent
                // onSelectedEnd, so only the newest values are sent.
                ahrnRangeSeekBar.mRNData.handler.removeCallbacksAndMessages(null);
                // 距上次回调不足 100ms 时延迟发送,避免回调过于频繁
                if (System.currentTimeMillis() - ahrnRangeSeekBar.mRNData.lastOnRaneChangedTime < 100) {
                    ahrnRangeSeekBar.mRNData.handler.postDelayed(runnable, 100);
                }else {
                    ahrnRangeSeekBar.mRNData.handler.post(runnable);
                }

            }
        });

        return ahrnRangeSeekBar;
    }

    /**
     * The value is always stored, but it is applied only after config has set isConfig. In
     * single-drag mode both thumbs are set to the same value; otherwise the stored end value is
     * kept.
     */
    @ReactProp(name = "startValue")
    public void startValue(final AHRNRangeSeekBarV2 ahrnSwitch, final int startValue) {

        ahrnSwitch.mRNData.mStartValue = startValue;
        if(ahrnSwitch.mRNData.isConfig) {
            if (ahrnSwitch.getSeekBarMode() == 1) {
                ahrnSwitch.setValue(startValue, startValue);
            } else {
                ahrnSwitch.setValue(startValue, ahrnSwitch.mRNData.mEndValue);
            }
        }
    }

    @ReactProp(name = "endValue")
    public void endValue(final AHRNRangeSeekBarV2 ahrnSwitch, final int endValue) {
        ahrnSwitch.mRNData.mEndValue = endValue;
        if(ahrnSwitch.mRNData.isConfig) {
            if (ahrnSwitch.getSeekBarMode() == 1) {
                ahrnSwitch.setValue(endValue, endValue);
            } else {
                ahrnSwitch.setValue(ahrnSwitch.mRNData.mStartValue, endValue);
            }
        }
    }

    /**
     * Receiving this prop marks the view as configured, so later startValue or endValue props are
     * applied immediately.
     */
    @ReactProp(name = "config")
    public void max(final AHRNRangeSeekBarV2 ahrnSwitch, ReadableMap ahryReadableMap) {
        ahrnSwitch.mRNData.isConfig = true;
        int reserve;
        if (ahryReadableMap.hasKey("seekBarMode")) {
            int i = ahryReadableMap.getInt("seekBarMode");
            // JavaScript mode 0 maps to native mode 1 (single drag) and mode 1 maps to mode 2. Any
            // other number leaves the mode unchanged.
            switch (i){

                case 0:
                    ahrnSwitch.setSeekBarMode(1);
                    break;
                case 1:
                    ahrnSwitch.setSeekBarMode(2);
                    break;
            }
        }
        if (ahryReadableMap.hasKey("reserve")) {
            reserve = ahryReadableMap.getInt("reserve");
            // Single-drag mode accepts reserve as given. Other modes raise a zero or negative
            // reserve to 1, and a missing reserve defaults to 1.
            if (ahrnSwitch.getSeekBarMode() == 1) {
                ahrnSwitch.setReserveValue(reserve);
            } else {

                if (reserve <= 0) {
                    reserve = 1;
                }
                ahrnSwitch.setReserveValue(reserve);

            }
        } else {
            reserve = 1;
            ahrnSwitch.setReserveValue(1f);
        }

        // Builds one more slot than the input and labels every value except the first. Example:
        // input [0,10,20,30] with reserve 5 gives values [0,10,20,30,35] and labels
        // ["","10","20","30",""]. Both arrays are applied only when the reserve key is present.
        if (ahryReadableMap.hasKey("valueArray")) {
            ReadableArray nameList = ahryReadableMap.getArray("valueArray");

            float[] carNums = null;
            List<String> textArray = new ArrayList<>();
            textArray.add("");
            if (nameList != null && nameList.size() > 0) {
                carNums = new float[nameList.size() + 1];
                for (int i = 0; i < nameList.size(); i++) {
                    carNums[i] = nameList.getInt(i);
                    if (i != 0) {
                        textArray.add(String.valueOf((int) carNums[i]));
                    }
                }
            }
            textArray.add("");

            if (carNums != null && carNums.length > 1) {
                if (ahryReadableMap.hasKey("reserve")) {
                    carNums[carNums.length - 1] = carNums[carNums.length - 2] + reserve;
                    ahrnSwitch.setTextArray(textArray.toArray(new String[textArray.size()]));
                    ahrnSwitch.setValueArray(carNums);
                }
            }
        }
        //设置滑动范围
        if (ahryReadableMap.hasKey("max") && ahryReadableMap.hasKey("min")) {
            int max = ahryReadableMap.getInt("max");
            int min = ahryReadableMap.getInt("min");
            ahrnSwitch.setRange(min, max);
        }

        //设置初始值
        if (ahrnSwitch.getSeekBarMode() == 1) {
            ahrnSwitch.setValue(ahrnSwitch.mRNData.mEndValue == -1 ? 0 :
                    ahrnSwitch.mRNData.mEndValue, ahrnSwitch.mRNData.mEndValue != -1 ?
                    ahrnSwitch.mRNData.mEndValue : 0);
        } else {
            ahrnSwitch.setValue(ahrnSwitch.mRNData.mStartValue != -1 ? ahrnSwitch.mRNData.mStartValue :
                    0, ahrnSwitch.mRNData.mEndValue == -1 ? 99 :
                    ahrnSwitch.mRNData.mEndValue);
        }


    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    /**
     * Registers both events with bubbling names identical to the event names passed to
     * receiveEvent.
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {

        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onRangeChanged", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onRangeChanged")));

        builder.put("onSelectedEnd", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onSelectedEnd")));

        return builder.build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("setSeekBarValue", 0);
        map.put("setLeftSeekBarValue", 1);
        map.put("setRightSeekBarValue", 2);
        return map;
    }

    /**
     * Command 0 moves both thumbs to one value. Command 1 goes through endValue in single-drag
     * mode and through startValue otherwise. Command 2 always goes through endValue. The
     * superclass receives every command afterward, including unknown ones.
     */
    @Override
    public void receiveCommand(AHRNRangeSeekBarV2 root, int commandId, ReadableArray args) {
        switch (commandId) {
            case 0:
                float value = args.getInt(0);
                root.setValue(value, value);
                break;
            case 1:
                int seekBarValue = args.getInt(0);
                if (root.getSeekBarMode() == 1) {
                    endValue(root, seekBarValue);
                } else {
                    startValue(root, seekBarValue);
                }

                break;
            case 2:
                endValue(root, args.getInt(0));
                break;

            default:
                break;
        }
        super.receiveCommand(root, commandId, args);
    }

    /**
     * Returns the PARAM_MODULE_NAME parameter when it is a String, otherwise the fallback name.
     */
    private String getModuleName() {

        Object command = getParamValue("PARAM_MODULE_NAME");

        if (command != null && (command instanceof String)) {
            return (String) command;
        }
        return "test_seekbar";
    }
}
