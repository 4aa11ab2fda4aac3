/*
 * React Native host view for an ad that tells JavaScript when the ad is both visible and attached
 * to a window. An AdvertVisibilityWrapper watches this view and calls setAdvertVisible, and the
 * adParams prop arrives through setData, while attach and detach only flip mAttached. Visibility
 * changes and data changes both lead to onReportNotify, which broadcasts the current data through
 * AHRNAdEventModule only while the view is visible and attached.
 */
package com.calbedor.mainlib.business.reactnative.advert;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityWrapper;
import com.calbedor.advertsdk.common.visibility.IVisibilityListener;
import com.facebook.react.bridge.ReadableMap;

public class AHRNAdContainerView extends FrameLayout {

    /**
     * Last ad parameters from JavaScript, used as the event payload.
     */
    private ReadableMap data;

    private AdvertVisibilityWrapper mVisibilityWrapper;

    /**
     * Value handed to the visibility wrapper at construction, and kept in step when changed later.
     */
    private boolean forceVisibleOnAxisZ = true;

    private boolean isAdvertVisible;

    private boolean mAttached;

    public AHRNAdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AdvertSDKConfig.initContext(context);

        mVisibilityWrapper = new AdvertVisibilityWrapper(this, false);
        mVisibilityWrapper.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);

        mVisibilityWrapper.addVisibilityListener(new IVisibilityListener() {
            @Override
            public void onVisible(boolean visible) {
                if(AdvertSDKConfig.sDebug)
                    L.d("ad-rn", AHRNAdContainerView.this.hashCode() + " visible:" + visible);
                setAdvertVisible(visible);
            }
        });
    }

    public AHRNAdContainerView(Context context) {
        this(context, null);
    }

    public void setData(ReadableMap readableMap) {

        // The same instance means nothing to do, which also covers null followed by null.
        if (data == readableMap) {
            return;
        }

        String oldMap = data == null ? "" : data.toString();
        String newMap = readableMap == null ? "" : readableMap.toString();
        // Maps are compared by their string form, so a new instance with identical contents counts
        // as unchanged, while a null new map always counts as a change.
        boolean dataChanged = newMap.equals("") || !newMap.equals(oldMap);

        // The reference is replaced even when the contents match, so later identity checks compare
        // against the newest instance.
        data = readableMap;
        if (dataChanged) {
            if (AdvertSDKConfig.sDebug) {
                L.d("ad_rn_pv", "ReadableMap hashCode=" + (readableMap != null ? readableMap.hashCode() : ""));
            }
            onReportNotify();
        }
    }

    private void setAdvertVisible(boolean visible) {
        // Only real transitions trigger a report, so repeated callbacks with the same visibility
        // stay silent.
        if(isAdvertVisible == visible) {
            return;
        }
        isAdvertVisible = visible;
        onReportNotify();
    }

    private void onReportNotify() {
        if(isAdvertVisible && mAttached) {
            if (AdvertSDKConfig.sDebug) {
                if(data == null) {
                    L.d("ad_rn_pv", "AHRNAdEventModule.notify hashcode=null");
                }
                else {
                    L.d("ad_rn_pv", "AHRNAdEventModule.notify hashcode=" + data.hashCode() + ",data=" + data);
                }
            }
            AHRNAdEventModule.notify(data);
        }
    }

    public void setForceVisibleOnAxisZ(boolean forceVisibleOnAxisZ) {
        this.forceVisibleOnAxisZ = forceVisibleOnAxisZ;
        mVisibilityWrapper.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
    }

    @Override
    protected void onAttachedToWindow() {
        // The flag is set before super, and the visibility wrapper is set up again on every
        // attach.
        mAttached = true;
        super.onAttachedToWindow();
        if (mVisibilityWrapper != null) {
            mVisibilityWrapper.init(getContext());
        }
        L.d("ad_rn_pv", "Attached To Window" + hashCode());
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        super.onDetachedFromWindow();
        L.d("ad_rn_pv", "Detached From Window" + hashCode());
    }

    public void setVisibleStatisticsTag(String pageCode) {
        if(mVisibilityWrapper != null) {
            // A null or empty page code is replaced with a fixed placeholder tag before it reaches
            // the wrapper.
            pageCode = TextUtils.isEmpty(pageCode) ? "???" : pageCode;
            mVisibilityWrapper.setVisibleStatisticsTag(pageCode);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        View childView = getChildAt(0);
        if(childView != null) {
            childView.setVisibility(visibility);
        }
    }

}
