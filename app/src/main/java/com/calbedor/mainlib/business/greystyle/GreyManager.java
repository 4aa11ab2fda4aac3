/*
 * Greys out whole activity windows, or single views, while an A/B test value calls for it. Once
 * init registers it, each create, start and resume event sends the activity's decor view to
 * changeStyle, except for three activity classes named in the check. changeStyle asks openGreyAB
 * and then does one of two things: it gives the view a hardware layer painted through a
 * zero-saturation filter and records its hash code, or it restores views recorded earlier. The
 * singleton and its hash-code list are shared with GreyFrameLayout.
 */
package com.calbedor.mainlib.business.greystyle;

import android.app.Activity;
import android.app.Application;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.uikit.AHUiKitContext;

import java.util.ArrayList;
import java.util.List;

public class GreyManager implements Application.ActivityLifecycleCallbacks {
    private static GreyManager instance;

    public static GreyManager getInstance() {
        if (instance == null) {
            synchronized (AHUiKitContext.class) {
                if (instance == null) {
                    instance = new GreyManager();
                }
            }
        }
        return instance;
    }

    public static final String TAG = "SecondOnManager";
    /**
     * Hash codes of greyed views, stored as strings and used only to pick which views to restore;
     * an entry is added on each greying and none is ever removed.
     */
    List<String> greyActivityHashCodes = new ArrayList<String>();

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    public void enableGreyStyle(Activity activity) {
        try {
            String mActivityName = activity.getClass().getName();
            // Exact runtime class names are compared, so subclasses of these activities are still
            // greyed.
            if ("com.calbedor.plugin.imgocr.activity.CameraActivity".equals(mActivityName)
                    || "com.calbedor.mainlib.business.camera.AHCameraActivity".equals(mActivityName)
                    || "com.calbedor.camera.activity.CameraActivity".equals(mActivityName)) {
                return;
            }
            changeStyle(activity.getWindow().getDecorView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeStyle(View rootView) {
        try {
            if (openGreyAB()) {
                Paint rePaint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 turns each color into its grey; because the paint sits on the
                // view's layer, every child of the view is greyed too.
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                rePaint.setColorFilter(filter);
                rootView.setLayerType(View.LAYER_TYPE_HARDWARE, rePaint);
                greyActivityHashCodes.add(String.valueOf(rootView.hashCode()));
            } else {
                if (greyActivityHashCodes.contains(String.valueOf(rootView.hashCode()))) {
                    // A null paint drops the filter but keeps the hardware layer, so colors return
                    // on the next draw.
                    rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean openGreyAB() {
        String valueString = AHABTesting.get().getTestVersionWithVariable("10180_GREY_STYLE");
        boolean isOpen = false;
        if ("A".equals(valueString)) {
            isOpen = false;
        } else if ("B".equals(valueString)) {
            isOpen = true;
        } else {
            // A null or empty value leaves grey off; any other value is read as two
            // epoch-millisecond bounds joined by a dash, each parsed by Long.decode. For example,
            // 1000-2000 means grey only while the clock is strictly between 1000 and 2000. A value
            // with no dash or a non-numeric part throws and leaves grey off.
            if (!TextUtils.isEmpty(valueString)) {
                try {
                    String[] arr = valueString.split("-");
                    long start = Long.decode(arr[0]).longValue();
                    long end = Long.decode(arr[1]).longValue();
                    if (System.currentTimeMillis() > start && System.currentTimeMillis() < end) {
                        isOpen = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return isOpen;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        enableGreyStyle(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        enableGreyStyle(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        enableGreyStyle(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
