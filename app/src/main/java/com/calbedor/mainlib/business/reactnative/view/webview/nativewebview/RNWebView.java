/*
 * A JS-bridge web view hosted as a React Native view. It relays JSON messages both ways between
 * the page and RN, clips its drawing to rounded corners, and on each touch-down decides whether
 * parent views may intercept the gesture. When the page's bridge reports ready, the two protocols
 * are registered and send2RN is bound. send2RN emits an onReceiveFromJS event to RN, and send2JS
 * invokes onReceiveFromRN in the page. Conflict areas arrive through onScrollConflict into
 * mAreaInfo, which onTouch checks through calcTouchPoint.
 */
package com.calbedor.mainlib.business.reactnative.view.webview.nativewebview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.mainlib.business.camera.CameraEntity;
import com.calbedor.mainlib.business.view.jsbridgewebview.BaseJSBridgeWebView;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.FloatUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;

import org.json.JSONObject;

public class RNWebView extends BaseJSBridgeWebView implements View.OnTouchListener
{
    private static final String TAG = RNWebView.class.getSimpleName();
    /**
     * Null until a radius is set, and onDraw clips only when it is non-null; its radii array holds
     * an x and a y value per corner.
     */
    private AHRoundingParams mRoundingParams;
    /**
     * Reused buffer for getLocationOnScreen; index 1 is the view's top in screen pixels.
     */
    int[] mLocation = new int[2];
    /**
     * NaN means no uniform radius yet; FloatUtil.floatsEqual treats NaN as equal only to NaN, so
     * the first numeric radius is always applied.
     */
    private float mBorderRadius = Float.NaN;
    Activity mActivity;
    /**
     * Truncated to int, so 2.75 becomes 2; calcTouchPoint reads the exact float density instead.
     */
    int mDensity;
    /**
     * Rows of four Integers in density-independent units; null or empty means no conflict areas.
     */
    ArrayList<Integer[]> mAreaInfo;

    public RNWebView(ThemedReactContext themedReactContext)
    {
        super(themedReactContext);
        // getCurrentActivity may return null, and then addRNJsCallJavaProtocolImplV2 registers
        // nothing.
        mActivity = themedReactContext.getCurrentActivity();
        mDensity = (int) getResources().getDisplayMetrics().density;
        // The view listens to its own touches, so onTouch runs before the web view's own touch
        // handling.
        setOnTouchListener(this);
    }

    public void addRNJsCallJavaProtocolImplV2() {
        if (null == mActivity)
        {
            return;
        }
        // Host callback is stubbed: it reports no current page URL, and image selection and login
        // hooks do nothing.
        addJSCallJavaProtocol(new RNJsCallJavaProtocolImplV2(mActivity, this, new JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback() {
            @Override
            public String getmCurrentPageUrl() {
                return null;
            }

            @Override
            public void selectImage(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {

            }

            @Override
            public void selectImageDirectFromAlbum(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {

            }

            @Override
            public void selectImageDirectFromCamera(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {

            }

            @Override
            public void selectImageFromOpenCamera(CameraEntity cameraEntity, JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {

            }

            @Override
            public void setLoginSuccessCallback(JsCallJavaProtocolV2.LoginResultCallback loginResultCallback) {

            }
        }));
        addJSCallJavaProtocol(new CommPrivateRNJsCallJavaProtocolImplV2(this));
    }

    @Override
    public void onJsBridgeFrameworkReady(Object params, final AHJsBridgeWebViewClient.Callback callback) {
        super.onJsBridgeFrameworkReady(params, callback);
        // Protocols and send2RN are registered only once the bridge framework reports ready, after
        // the base class handles that signal.
        addRNJsCallJavaProtocolImplV2();
        bindProtocolMethod("send2RN", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object params, AHJsBridgeWebViewClient.Callback callback) {
                // Only JSONObject params are forwarded, as their string form; other types are
                // dropped and the callback is not answered.
                if (params != null && (params instanceof JSONObject))
                {
                    String json = String.valueOf(params);
                    send2RN(json);
                }
            }
        });
    }

    public void send2RN(String json) {
        // The cast holds because the view is built from a ThemedReactContext, which is a
        // ReactContext; the event is addressed by this view's id with the JSON text under args.
        ReactContext reactContext = (ReactContext) getContext();
        WritableMap event = Arguments.createMap();
        event.putString("args", json);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onReceiveFromJS", event);
    }

    public void send2JS(String json) {
        JSONObject data = null;
        try {
            // Unparsable JSON is ignored silently; only valid objects reach the page's
            // onReceiveFromRN, with no reply callback.
            data = new JSONObject(json);
        } catch (Exception e) {
        }
        if (data == null) {
            return;
        }
        invokeMethod("onReceiveFromRN", data, null);
    }

    public void setBorderRadius(float borderRadius) {
        // Rebuilds the rounding params only when the radius changes, and sets all four corners
        // alike.
        if (!FloatUtil.floatsEqual(mBorderRadius, borderRadius)) {
            mBorderRadius = borderRadius;
            mRoundingParams = AHRoundingParams.fromCornersRadii(borderRadius, borderRadius, borderRadius, borderRadius);
        }
    }

    public void setBorderRadius(float borderRadius, int position) {
        // position 0 to 3 picks a corner whose x and y radii sit at position*2 and position*2+1;
        // position 2 writes indices 4 and 5, bottom-right in Path.addRoundRect order. It returns
        // early if the x radius already matches.
        if (mRoundingParams != null && FloatUtil.floatsEqual(mRoundingParams.getCornersRadii()[position * 2], borderRadius)) {
            return;
        }

        // Starts from all-zero radii when none exist, so setting one corner leaves the others
        // square.
        AHRoundingParams roundingParams = mRoundingParams != null ? mRoundingParams
                : AHRoundingParams.fromCornersRadii(0, 0, 0, 0);

        float[] cornersRadii = roundingParams.getCornersRadii();
        cornersRadii[position * 2] = borderRadius;
        cornersRadii[position * 2 + 1] = borderRadius;

        roundingParams.setCornersRadii(cornersRadii);

        mRoundingParams = roundingParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the clip so it does not carry into later drawing on the same
        // canvas.
        canvas.save();
        if (mRoundingParams != null && mRoundingParams.getCornersRadii() != null) {
            Path clipPath = new Path();
            // The clip spans the whole view in local coordinates, rounded by the stored per-corner
            // radii.
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, mRoundingParams.getCornersRadii(), Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
        canvas.restore();
    }

    public void onScrollConflict(ArrayList<Integer[]> areaInfo)
    {
        mAreaInfo = areaInfo;
        // A null list logs an empty string in place of the size.
        LogUtil.i(TAG, "onScrollConflict = " + (null != areaInfo ? areaInfo.size() : ""));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Raw screen Y, compared with areas converted to screen coordinates in calcTouchPoint.
        float y = event.getRawY();
        // Decided once per gesture on ACTION_DOWN: inside an area, parents are told not to
        // intercept; outside, interception is allowed again.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (calcTouchPoint(y) == true)
            {
                requestDisallowInterceptTouchEvent(true);
            }
            else
            {
                requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the web view still receive and handle every event.
        return false;
    }

    private boolean calcTouchPoint(float y)
    {
        if (mAreaInfo == null || mAreaInfo.size() == 0)
        {
            return false;
        }

        // Only the vertical band is tested; indices 0 and 2 are ignored, so each area spans the
        // full width for hit testing.
        getLocationOnScreen(mLocation);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mAreaInfo.size(); i++)
        {
            Integer[] item = mAreaInfo.get(i);
            if (item != null && item.length == 4)
            {
                // item[1] is the area's top and item[3] its height, scaled by density to screen pixels
                int top = item[1];
                int bottom = item[1] + item[3];
                // Example: top 100, height 50, density 3 and view top 200 on screen give the band
                // 500 to 650, so a raw y of 520 falls inside.
                top = (int) (top * density) + mLocation[1];
                bottom = (int) (bottom * density) + mLocation[1];
                // Comparisons are strict, so a touch exactly on the top or bottom edge counts as
                // outside.
                if (y > top && y < bottom)
                {
                    return true;
                }
            }
        }

        return false;
    }
}
