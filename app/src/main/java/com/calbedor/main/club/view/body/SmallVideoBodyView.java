/*
 * Inflates a small-video card body into this LinearLayout and sizes its root frame and video
 * container from the width and height carried in each item. Construction runs initView, which
 * binds the child views and reads one corner radius from CardPicRatio. That radius goes to the
 * video container and, through setMeasureWidth, to the cover image's rounding. setData fills the
 * title through TagTextBodyView and loads the cover URL or a default drawable. It then parses the
 * size strings with fallbacks and passes the result to setWidthAndHeight for both the root frame
 * and the container. setRead only restyles the title.
 */
package com.calbedor.main.club.view.body;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.club.consant.CardPicRatio;
import com.calbedor.main.club.model.AHTitleTagInfoModel;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoBizViewFather;

public class SmallVideoBodyView extends LinearLayout {

    public AHVideoBizViewFather mAHVideoBizViewFather;

    /**
     * Pixel radius shared by the video container's corners and the cover image's rounding; it must
     * be set before setMeasureWidth reads it.
     */
    private int mCornersRadius;

    private TagTextBodyView mTitle;
    private AHPictureView mPlay;
    private AHPictureView mBack;
    public GodCommentBodyView mGodCommentBodyView;
    private FrameLayout mRootLayout;

    public SmallVideoBodyView(Context context) {
        super(context);
        initView(context);
    }

    public SmallVideoBodyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmallVideoBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SmallVideoBodyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Views are bound only for a non-null context; otherwise every field stays null, which the
     * null checks on mTitle and mBack in later methods allow for.
     */
    private void initView(Context context){
        if (context != null){
            LayoutInflater.from(context)
                    .inflate(R.layout.cardlib_card_small_video_body_view, this);
            mTitle = (TagTextBodyView)findViewById(R.id.cardlib_title);
            mPlay = (AHPictureView)findViewById(R.id.cardlib_ah_play);
            mBack = (AHPictureView)findViewById(R.id.cardlib_ah_play_back);
            mGodCommentBodyView = (GodCommentBodyView)findViewById(R.id.cardlib_god_comment);
            mRootLayout = (FrameLayout) findViewById(R.id.cardlib_root);
            mAHVideoBizViewFather = (AHVideoBizViewFather) findViewById(R.id.cardlib_video_father);
            // Read before setMeasureWidth runs, because the rounding params built there come from
            // mCornersRadius.
            mCornersRadius = CardPicRatio.getPicCornersRadius(getContext());
            mAHVideoBizViewFather.setCornerRadius(mCornersRadius);
            setMeasureWidth();
        }
    }

    public void setRead(boolean isRead){
        if (mTitle != null){
            mTitle.setRead(isRead);
        }
    }

    /**
     * Sets no size: it rounds all four corners of the default display options and hands them to
     * the cover image.
     */
    private void setMeasureWidth(){
        AHDisplayOptions defaultOptions = CardPicRatio.getPicDefaultOption(getContext());
        if (defaultOptions != null){
            defaultOptions.setRoundingParams(AHRoundingParams
                    .fromCornersRadii(mCornersRadius, mCornersRadius, mCornersRadius, mCornersRadius));
            mBack.setDisplayOptions(defaultOptions);
        }
    }

    // Wide videos (ratio >= 1.5, capped at 2) use the full picture width; others use the small video width
    // with the ratio floored at 0.75.
    private void setWidthAndHeight(View view, int width, int height) {
        // Stays 0.75 when either dimension is zero or negative, so such input takes the
        // small-width branch. Example: 1920x1080 gives 1.78, so the one-picture width is used and
        // height = width / 1.78. 3000x1000 gives 3.0, capped to 2.0, so height = width / 2.
        // 720x1280 gives 0.5625, floored to 0.75, so height = small width / 0.75.
        float ratio = 0.75f;
        if (width > 0 && height > 0) {
            ratio = (float) width / height;
        }
        int finalWidth;
        int finalHeight;
        if (ratio >= 1.5) {
            float target;
            if (ratio <= 2.0f) {
                target = ratio;
            } else {
                target = 2.0f;
            }
            finalWidth = CardPicRatio.getOnePicWidth(getContext());
            finalHeight = (int) (finalWidth / target);
        } else {
            finalWidth = CardPicRatio.getSmallVideoWidth(getContext());
            if (ratio <= 0.75) {
                finalHeight = (int) (finalWidth / 0.75);
            } else {
                finalHeight = (int) (finalWidth / ratio);
            }
        }
        // The view must already have layout params from inflation; they are changed in place, so
        // the new size applies on a later layout pass.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;
    }

    /**
     * Does nothing for null data; an empty title leaves whatever title was set earlier.
     */
    public void setData(AHTitleTagInfoModel tagInfo, NewPointElement data, boolean isRead){
        if (data != null){
            if (!TextUtils.isEmpty(data.title)){
                if (mTitle != null) {
                    mTitle.setTagView(tagInfo, data.title, isRead);
                }
            }
            if (data.img != null && !TextUtils.isEmpty(data.img.url)){
                if (mBack != null){
                    mBack.setPictureUrl(data.img.url);
                }
            } else {
                if (mBack != null){
                    mBack.setImageResource(R.drawable.cardlib_logo_round_default_big);
                }
            }
            // Requires data.extendmap to be non-null. Missing or unparseable strings fall back to
            // the small-video default width and height from CardPicRatio.
            int width = parseInt(data.extendmap.width, CardPicRatio.getSmallVideoWidth(getContext()));
            int height = parseInt(data.extendmap.height, CardPicRatio.getSmallVideoHeight(getContext()));
            setWidthAndHeight(mRootLayout, width, height);
            setWidthAndHeight(mAHVideoBizViewFather, width, height);
        }
    }

    // Returns defaultValue when value is not a valid integer.
    public static int parseInt(String value, int defaultValue) {
        // Integer.parseInt throws on null, empty or non-integer text such as "12.5", and the empty
        // catch keeps defaultValue. A negative value such as "-3" parses and is later treated by
        // setWidthAndHeight as a missing size.
        try {
            defaultValue = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

}
