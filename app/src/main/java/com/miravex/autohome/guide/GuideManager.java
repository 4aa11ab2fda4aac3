/*
 * Decides whether the first-run guide pager is shown and records that it was. showGuidePage makes
 * the view visible only if the guide has not been marked shown, the device is neither a pad nor
 * foldable, and the installed versionCode is from 1 to 11004; it wraps the caller's listener so
 * opening also hides the view. markShowedGuidePage later persists the shown flag, but only while
 * the view is visible.
 */
package com.miravex.autohome.guide;

import static com.miravex.autohome.guide.constant.GuideConstant.KEY_GUIDE_PAGE_SHOW;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 引导页控制类
 */

public class GuideManager {
    private static final String TAG = GuideManager.class.getSimpleName();
    private volatile static GuideManager mInstance = new GuideManager();
    public static GuideManager getInstance() {
        return mInstance;
    }

    /**
     * 根据条件展示
     */
    public void showGuidePage(final GuidePagerView guidePagerView, final GuidePagerView.OnOpenListener onOpenListener) {
        if (guidePagerView == null) {
            return;
        }

        boolean guidePage = SpHelper.getBoolean(KEY_GUIDE_PAGE_SHOW, false);
        if (guidePage) {
            return;
        }

        final Context context = guidePagerView.getContext();
        if (AHPadAdaptUtil.isPad(context) || AHPadAdaptUtil.isFoldable(context)) {
            return;
        }

        // Stays -1 if the package lookup fails, and the range check below then skips the guide.
        // Example: versionCode 11004 shows it, 11005 does not.
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Throwable e) {
        }
        LogUtil.i(TAG, "versionCode:" + versionCode);
        if (versionCode > 0 && versionCode < 11005) {
            // The wrapper hides the guide before calling the caller's listener, which must be
            // non-null by the time open fires.
            guidePagerView.setListener(new GuidePagerView.OnOpenListener() {
                @Override
                public void open() {
                    guidePagerView.setVisibility(View.GONE);
                    onOpenListener.open();
                }
            });
            guidePagerView.setVisibility(View.VISIBLE);
        }
    }

    public void markShowedGuidePage(GuidePagerView guidePagerView) {
        if (guidePagerView != null) {
            // Marking only a visible view keeps a guide that was never shown from being recorded
            // as shown.
            if (guidePagerView.getVisibility() == View.VISIBLE) {
                SpHelper.commitBoolean(KEY_GUIDE_PAGE_SHOW, true);
            }
        }
    }
}
