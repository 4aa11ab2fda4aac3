package com.calbedor.picutrewatcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.picutrewatcher.view.DecorationBaseLayout;
import com.calbedor.picutrewatcher.view.PictureWatcher;

import java.util.List;

/**
 * Puts a PictureWatcher over an activity's content, with an optional decoration layout above it
 * that follows the pages.
 */
public class PictureWatcherHelper {

    private final Activity mActivity;
    private final PictureWatcher.Loader mLoader;
    private PictureWatcher mPictureWatcher;
    private DecorationBaseLayout mDecorationLayout;

    public PictureWatcherHelper(Activity activity, PictureWatcher.Loader loader) {
        mActivity = activity;
        mLoader = loader;
    }

    public PictureWatcherHelper setDecorationLayout(DecorationBaseLayout decorationLayout) {
        mDecorationLayout = decorationLayout;
        return this;
    }

    public PictureWatcher show(List<PictureEntity> dataList, int position) {
        if (mPictureWatcher == null) {
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            mPictureWatcher = new PictureWatcher(mActivity);
            content.addView(mPictureWatcher);
            if (mDecorationLayout != null) {
                mDecorationLayout.attachPictureWatcher(this);
                mPictureWatcher.getViewPager().addOnPageChangeListener(mDecorationLayout);
                content.addView(mDecorationLayout);
            }
        }
        mPictureWatcher.show(dataList, position, mLoader);
        return mPictureWatcher;
    }

    public PictureWatcher getPictureWatcher() {
        return mPictureWatcher;
    }
}
