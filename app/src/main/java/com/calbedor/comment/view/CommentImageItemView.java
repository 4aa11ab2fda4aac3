/*
 * Single comment image cell that sizes an AHPictureView from the image's ratio and loads its URL.
 * init inflates the layout and finds the picture view. updateUI sets rounded centre-crop display
 * options with a loading placeholder, computes a fixed 220dp width and a ratio-based height,
 * requests the picture at that size and applies the same size to the layout params. A failure
 * callback shrinks the cell to a fixed placeholder size.
 */
package com.calbedor.comment.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.comment.bean.CommentImageBean;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;

public class CommentImageItemView extends LinearLayout {

    /**
     * Limits are in dp and converted to pixels with ScreenUtils at each use.
     */
    private static int IMAGE_MAX_HEIGHT_293_DPI = 293;
    private static int IMAGE_MAX_HEIGHT_124_DPI = 124;
    private static int IMAGE_WIDHT_220_DPI = 220;
    private AHPictureView mPictureItemView;
    private Context mContext;

    public CommentImageItemView(Context context) {
        super(context);
        init(context);
    }

    public CommentImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        inflate(context, R.layout.ahlib_comment_image_item_view, this);
        mPictureItemView = (AHPictureView) findViewById(R.id.image_list_item);
    }

    public void updateUI(CommentImageBean commentImageBean) {

        AHDisplayOptions displayOption = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.CENTER_CROP);
        displayOption.setFailureImage(R.drawable.ahlib_comment_bg_loading_d);
        displayOption.setBackgroundImageResource(R.drawable.ahlib_comment_bg_loading_d);
        displayOption.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPx(mContext, 4.0f)));
        mPictureItemView.setDisplayOptions(displayOption);
        mPictureItemView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
            @Override
            public void onSuccess(Uri uri, View view, ImageInfo imageinfo, Animatable animation) {

            }

            @Override
            public void onFailure(Uri uri, View view, Throwable throwable) {
                // On a load failure the cell drops the ratio-based size and becomes 220dp wide by
                // 124dp high.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPictureItemView.getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPxInt(mContext, IMAGE_WIDHT_220_DPI);
                layoutParams.height = ScreenUtils.dpToPxInt(mContext, IMAGE_MAX_HEIGHT_124_DPI);
                mPictureItemView.setLayoutParams(layoutParams);
            }
        });
        int width = ScreenUtils.dpToPxInt(mContext, IMAGE_WIDHT_220_DPI);
        float aspectRatio = commentImageBean.getImageRatio();
        // The ratio is height over width; zero or a negative value falls back to 1, giving a 220dp
        // square.
        aspectRatio = aspectRatio <= 0.0f ? 1.0f : aspectRatio;
        // Example: ratio 0.5 gives 110dp; ratio 2 gives 440dp, which the next line caps at 293dp.
        int height = ScreenUtils.dpToPxInt(mContext, aspectRatio / 1.0f * IMAGE_WIDHT_220_DPI);
        height = Math.min(height, ScreenUtils.dpToPxInt(mContext, IMAGE_MAX_HEIGHT_293_DPI));
        // The same width and height go to the image request and to the layout params, so the
        // requested picture size matches the cell size.
        mPictureItemView.setPictureUrl(commentImageBean.getImageUrl(), width, height);
        // The cast to LinearLayout.LayoutParams requires the picture view to sit directly inside a
        // LinearLayout in the inflated layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPictureItemView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        mPictureItemView.setLayoutParams(layoutParams);
    }

    public void setRatio(float ratio) {
        // Non-positive ratios are ignored, leaving the previous aspect ratio in place.
        if (ratio > 0.0f) {
            mPictureItemView.setAspectRatio(ratio);
        }
    }

    public AHPictureView getPictureItemView(){
        return  mPictureItemView;
    }
}
