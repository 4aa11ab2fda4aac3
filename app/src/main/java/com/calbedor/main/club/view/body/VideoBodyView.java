/*
 * Video card body of fixed size, with a tagged title, a cover image, a play image, a duration
 * label and a video container. initView binds the children and gives the label a condensed bold
 * font. It also applies a 6dp corner radius to the cover's rounding and to the container. Every
 * setData call first sets the cover, the content frame and the container to the one-picture width
 * and video height from CardPicRatio. It then fills the title, play image, cover and duration,
 * hiding the duration when empty. Unlike SmallVideoBodyView, the size does not depend on the item.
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
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.club.consant.CardPicRatio;
import com.calbedor.main.club.model.AHTitleTagInfoModel;
import com.calbedor.mainlib.business.view.videoplayer.widget.AHVideoBizViewFather;
import com.calbedor.mainlib.common.util.FontsUtil;

public class VideoBodyView extends LinearLayout {

    public AHVideoBizViewFather mAHVideoBizViewFather;

    private int mCornersRadius;

    private TagTextBodyView mTitle;
    private AHPictureView mPlay;
    private AHPictureView mBack;
    public GodCommentBodyView mGodCommentBodyView;
    private FrameLayout mVideoContent;
    private TextView mVideoTime;

    public VideoBodyView(Context context) {
        super(context);
        initView(context);
    }

    public VideoBodyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoBodyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setRead(boolean isRead){
        if (mTitle != null){
            mTitle.setRead(isRead);
        }
    }

    private void initView(Context context){
        if (context != null){
            LayoutInflater.from(context)
                    .inflate(R.layout.cardlib_card_video_body_view, this);
            mTitle = (TagTextBodyView)findViewById(R.id.cardlib_title);
            mPlay = (AHPictureView)findViewById(R.id.cardlib_ah_play);
            mBack = (AHPictureView)findViewById(R.id.cardlib_ah_play_back);
            mVideoContent = (FrameLayout) findViewById(R.id.fl_content_video);
            mVideoTime = (TextView) findViewById(R.id.cardlib_video_time);
            mVideoTime.setTypeface(FontsUtil.getCondensedBoldFont());
            mAHVideoBizViewFather = (AHVideoBizViewFather) findViewById(R.id.cardlib_video_father);
            mGodCommentBodyView = (GodCommentBodyView)findViewById(R.id.cardlib_god_comment);
            // 6dp converted to pixels; it is set before setMeasureLayout because the rounding
            // there reads it.
            mCornersRadius = ScreenUtils.dpToPxInt(getContext(), 6);
            setMeasureLayout();
            mAHVideoBizViewFather.setCornerRadius(mCornersRadius);
        }
    }

    /**
     * Only rounds the cover image's corners; sizing happens separately in setMeasureWidth.
     */
    private void setMeasureLayout(){
        AHDisplayOptions defaultOptions = CardPicRatio.getPicDefaultOption(getContext());
        if (defaultOptions != null){
            defaultOptions.setRoundingParams(AHRoundingParams
                    .fromCornersRadii(mCornersRadius, mCornersRadius, mCornersRadius, mCornersRadius));
            mBack.setDisplayOptions(defaultOptions);
        }
    }

    /**
     * The three views get identical dimensions, so the cover, the content frame and the container
     * overlap exactly.
     */
    private void setMeasureWidth(){
        int width = CardPicRatio.getOnePicWidth(getContext());
        int height = CardPicRatio.getVideoHeight(getContext());
        setWidthAndHeight(mBack, width, height);
        setWidthAndHeight(mVideoContent, width, height);
        setWidthAndHeight(mAHVideoBizViewFather, width, height);
    }

    /**
     * Changes the view's existing layout params in place, so each view must already have params
     * from inflation.
     */
    private void setWidthAndHeight(View view, int width, int height){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public void setData(AHTitleTagInfoModel tagInfo, String title, String url, String time, String backUrl, boolean isRead){
        // Sizing runs on every call, before any content is set.
        setMeasureWidth();
        if (!TextUtils.isEmpty(title)){
            if (mTitle != null){
                mTitle.setTagView(tagInfo, title, isRead);
            }
        }
        // url goes to the play image and backUrl to the cover. An empty value leaves the image
        // from an earlier call.
        if (!TextUtils.isEmpty(url)){
            if (mPlay != null){
                mPlay.setPictureUrl(url);
            }
        }
        if (!TextUtils.isEmpty(backUrl)) {
            if (mBack != null) {
                mBack.setPictureUrl(backUrl);
            }
        }
        // The duration label is shown only for non-empty text and is set to GONE otherwise, so an
        // earlier duration does not linger.
        if (!TextUtils.isEmpty(time)){
            if (mVideoTime != null){
                mVideoTime.setVisibility(View.VISIBLE);
                mVideoTime.setText(time);
            }
        } else {
            if (mVideoTime != null){
                mVideoTime.setVisibility(View.GONE);
            }
        }
    }

}
