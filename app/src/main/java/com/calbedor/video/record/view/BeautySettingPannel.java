package com.calbedor.video.record.view;

import android.graphics.Bitmap;

/**
 * The recorder's beauty settings; the recording screen keeps its values in BeautyParams and hands
 * them to the recorder.
 */
public class BeautySettingPannel {

    public static class BeautyParams {
        public int mBeautyStyle;
        public int mBeautyLevel;
        public int mWhiteLevel;
        public int mRuddyLevel;
        public int mFaceSlimLevel;
        public int mBigEyeLevel;
        public int mFaceShortLevel;
        public int mFaceVLevel;
        public int mChinSlimLevel;
        public int mNoseScaleLevel;
        public Bitmap mFilterBmp;
        public String mGreenFile;
        public String mMotionTmplPath;
    }
}
