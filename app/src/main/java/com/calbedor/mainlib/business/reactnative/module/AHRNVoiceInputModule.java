/*
 * Exposes one JS method that opens the voice input keyboard through VoiceInputTool. It chooses a
 * mode from the interactwithkeyboard flag and passes the caller's from value on. When the tool
 * calls back, it forwards the state and text to JS and then resets the tool with mode -1.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.voicesdk.input.callback.IVoiceCallBack;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * @description: 语音输入调用键盘
 */
public class AHRNVoiceInputModule extends AHBaseJavaModule {

    public AHRNVoiceInputModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
    }

    @Override
    public String getName() {
        return "AHRNVoiceInputModule";
    }

    private final static String TAG = "AHRNVoiceInputModule";

    /**
     * 使用键盘说功能带动画
     * @param map
     * @param finalCallback
     */
    @ReactMethod
    public void callVoiceInputKeyBoard(ReadableMap map, final Callback finalCallback) {
        // Without a callback, nothing is started; the message is logged only in debug builds.
        if(finalCallback == null){
            if (LogUtils.isDebug) {
                LogUtils.d(TAG,",,,业务线 调用 callback is null");
            }
            return;
        }
        // from defaults to -1 when absent and is passed to VoiceInputTool unchanged.
        int from = -1;
        if (map.hasKey("from")) {
            from = map.getInt("from");
        }
        boolean interactwithkeyboard = false;
        if (map.hasKey("interactwithkeyboard")) {
            interactwithkeyboard = map.getBoolean("interactwithkeyboard");
        }
        try {
            // from is assigned more than once above, so the anonymous callback needs this final
            // copy.
            final int tempFrom = from;
            // interactwithkeyboard true selects mode 0; false or absent selects mode 1.
            VoiceInputTool.getInstance().callInputKeyBoardRN(interactwithkeyboard ? 0 : 1, from, new IVoiceCallBack() {
                @Override
                public void callBack(boolean state, String content) {
                    // The JS result is delivered first; then the tool is called again with mode -1
                    // and no callback to reset its state.
                    finalCallback.invoke(state, content);
                    //调完业务回调后，将状态恢复成-1
                    VoiceInputTool.getInstance().callInputKeyBoardRN(-1, tempFrom, null);
                }
            });
        } catch (Exception e) {
            // When starting fails, the error is only logged and the JS callback is never invoked.
            LogUtils.e(TAG,",,,,callInputKeyBoard(E):" + e.getMessage());
        }
    }

}
