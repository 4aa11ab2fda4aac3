/*
 * Web view browser for rich ads that exposes device features to page JavaScript through a bridge.
 * bindProtocolMethod registers handlers for vibration, microphone volume monitoring, forwarding a
 * URL to a jump listener, and a refresh call with no body. The vibration and recording handlers
 * share the mAHVibrator and mAudioRecorder helpers, creating them when null. onPause and onDestroy
 * release both helpers and null them, so the next bridge call starts from fresh instances.
 */
package com.calbedor.advertsdk.business.rich;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.IPermissionCallback;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.web.browser.AdvertBaseBrowser;
import com.calbedor.advertsdk.common.web.browser.jsbridge.IJsBridge;
import com.calbedor.advertsdk.common.web.browser.jsbridge.JBCallback;
import com.calbedor.advertsdk.common.web.browser.jsbridge.JBMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertRichBaseBrowser extends AdvertBaseBrowser {
    private static final String TAG = "ad-js";
    private AdvertVibrator mAHVibrator;
    private Activity mContext;
    private AdvertAudioRecorder mAudioRecorder;
    private OnH5JumpActionListener mOnH5JumpActionListener;

    public AdvertRichBaseBrowser(Activity context) {
        super();
        mContext = context;
        setActivity(mContext);
        setEnableJsBridge(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The base view is built first, then the page is shown plain white with the header,
        // progress bar and error layout hidden.
        View root = super.initView(inflater);
        setBackgroundColor(Color.parseColor("#ffffff"));
        showHeader(false);
        showProgressBar(false);
        enableErrorLayout(false);
        // Failures creating the helpers are swallowed; the fields stay null and each bridge
        // handler creates them when it runs.
        try {
            mAHVibrator = new AdvertVibrator(mContext);
            mAudioRecorder = new AdvertAudioRecorder(mContext);
        } catch (Exception e) {

        }
        return root;
    }

    /**
     * The volume goes to the page as a string under "volume", e.g. 42.5 becomes {"volume":"42.5"};
     * when called from the monitor listener this runs on the recorder's background thread.
     */
    private void reportVolume(final JBCallback callback, double volume) {
        JSONObject object = new JSONObject();
        try {
            object.put("volume", String.valueOf(volume));
            callback.execute(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bindProtocolMethod(IJsBridge jsBridge) {
        L.i(TAG, "bindProtocolMethod");
        jsBridge.bindProtocolMethod("nativeshockresult", new JBMethod() {

            @Override
            public void execute(Object data, JBCallback callback) {
                // Without vibrator hardware the call ends silently; the callback is never used by
                // this handler.
                try {
                    if (mAHVibrator == null) {
                        mAHVibrator = new AdvertVibrator(mContext);
                    }
                    if (!mAHVibrator.checkVibrator()) {
                        return;
                    }
                    // Defaults apply only when data is not a JSONObject; for a JSONObject a
                    // missing key reads as 0, and type 0 matches no vibrator action. For example
                    // shocktype 2 with shocktimes 300 starts a repeating pattern.
                    int shockType = 1;
                    long shockTimes = 500;
                    if (data != null && (data instanceof JSONObject)) {
                        JSONObject jsonObject = (JSONObject) data;
                        shockType = jsonObject.optInt("shocktype");
                        shockTimes = jsonObject.optLong("shocktimes");
                        L.i(TAG, "nativeshockresult shockType:" + shockType + " shockTimes:" + shockTimes);
                    }
                    mAHVibrator.vibrate(shockType, shockTimes);
                } catch (Exception e) {

                }
            }
        });

        jsBridge.bindProtocolMethod("nativesoundrecorderesult", new JBMethod() {
            // Flags are kept per bound handler: isRequestedPermission makes the permission request
            // happen at most once, and isRequestingPermission drops calls that arrive while that
            // request is open.
            private boolean isRequestingPermission;
            private boolean isRequestedPermission;

            private void execRecord(final int recorderType, final JBCallback callback) {
                // The permission callback can run this later than execute, so the recorder is
                // checked again here.
                if (mAudioRecorder == null) {
                    mAudioRecorder = new AdvertAudioRecorder(mContext);
                }
                // Type 1 starts monitoring before toggleAudioMic(true), because startVolumeMonitor
                // returns early once isGetVoiceRun is set; each reading is then pushed to the page
                // through the same callback.
                if (recorderType == 1) {
                    mAudioRecorder.startVolumeMonitor(new AdvertAudioRecorder.VolumeListener() {
                        @Override
                        public void OnVolumeCallback(double volume) {
                            L.i(TAG, "OnVolumeCallback volume:" + volume);
                            reportVolume(callback, volume);
                        }
                    });
                    mAudioRecorder.toggleAudioMic(true);
                } else {
                    // Any other type clears the run flag to stop the loop and reports what
                    // getVolume holds at that moment: the latest reading, or the average once the
                    // monitor thread has finished.
                    mAudioRecorder.toggleAudioMic(false);
                    double volume = mAudioRecorder.getVolume();
                    L.i(TAG, "getVolume:" + volume);
                    reportVolume(callback, volume);

                }
            }

            @Override
            public void execute(Object data, JBCallback callback) {
                try {
                    if (mAudioRecorder == null) {
                        mAudioRecorder = new AdvertAudioRecorder(mContext);
                    }
                    // As with vibration, 1 is the default only for non-JSON data; a JSONObject
                    // without "recordetype" yields 0, which takes the stop branch.
                    int recorderType = 1;
                    if (data != null && (data instanceof JSONObject)) {
                        JSONObject jsonObject = (JSONObject) data;
                        recorderType = jsonObject.optInt("recordetype");
                    }
                    L.i(TAG, "nativesoundrecorderesult method recordeType:" + recorderType);
                    // The first call with a permission bridge asks for RECORD_AUDIO and records
                    // only if granted. Later calls skip the bridge: after a grant or a denial they
                    // go straight to execRecord, and while the request is pending they are
                    // ignored. Without a bridge every call records at once.
                    if (AdvertSDKConfig.sIPermissionBridge != null && !isRequestedPermission) {
                        isRequestedPermission = true;
                        isRequestingPermission = true;
                        final int finalRecordeType = recorderType;
                        AdvertSDKConfig.sIPermissionBridge.requestPermission(mContext, new IPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions) {
                                isRequestingPermission = false;
                                execRecord(finalRecordeType, callback);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                isRequestingPermission = false;
                            }
                        }, Manifest.permission.RECORD_AUDIO);
                    } else {
                        if (!isRequestingPermission) {
                            execRecord(recorderType, callback);
                        }
                    }

                } catch (Exception e) {

                }
            }
        });

        jsBridge.bindProtocolMethod("nativeschemeasyncresult", new JBMethod() {
            @Override
            public void execute(Object data, JBCallback callback) {
                // Null data is ignored, but non-JSON data still reaches the listener with an empty
                // URL; the listener's boolean result is not used.
                if (data == null) {
                    return;
                }

                String url = "";
                if (data instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) data;
                    url = jsonObject.optString("url");
                }
                L.i(TAG, "nativeschemeasyncresult url:" + url);
                if (mOnH5JumpActionListener != null) {
                    mOnH5JumpActionListener.onH5Jump(url);
                }
            }
        });

        // Registered with an empty body, so the page's refresh call gets no native action and no
        // callback.
        jsBridge.bindProtocolMethod("refresh", new JBMethod() {
            @Override
            public void execute(Object data, JBCallback callback) {

            }
        });
    }

    /**
     * Releasing the recorder stops its monitor loop, and the vibrator release cancels any
     * repeating pattern; nulling both lets the bridge handlers rebuild them.
     */
    private void release() {
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        if (mAHVibrator != null) {
            mAHVibrator.release();
            mAHVibrator = null;
        }
    }

    @Override
    public void onPause() {
        // Helpers are released before the base pause, so recording and vibration stop when the
        // page is paused.
        release();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void setOnH5JumpActionListener(OnH5JumpActionListener listener) {
        mOnH5JumpActionListener = listener;
    }

    public interface OnH5JumpActionListener {
        boolean onH5Jump(String url);
    }
}
