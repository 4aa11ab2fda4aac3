/*
 * Lays out up to three pictures in a row from a list of ImageElement items. Depending on the list
 * size it shows one, two or three of its three AHPictureView slots and hides the rest. A single
 * picture takes its own width and height from CardPicRatio and is rounded on every corner. Two or
 * three pictures share one area width and a height derived from ratio, with the corner rounding
 * split between the first and last picture. Entries after the third are ignored, and setRatio
 * affects sizes only from the next setData call.
 */
package com.calbedor.main.club.view.child;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.main.article.bean.entity.card.property.view.ImageElement;
import com.calbedor.main.club.consant.CardPicRatio;

import java.util.List;

public class ThreePicAutoFillView extends LinearLayout {

    private AHPictureView mOnePic;
    private AHPictureView mTwoPic;
    private AHPictureView mThrPic;
    /**
     * Multiplier from area width to picture height, read in setMeasureWidth; it is not used for
     * the single-picture case.
     */
    private double ratio = CardPicRatio.ONE_PIC_RATIO;

    /**
     * Read once from CardPicRatio when the view is built.
     */
    private int mCornersRadius;

    public ThreePicAutoFillView(Context context) {
        super(context);
        initView(context);
    }

    public ThreePicAutoFillView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThreePicAutoFillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThreePicAutoFillView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated, and the three picture fields stay null.
        if(context != null){
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.cardlib_three_pic_auto_fill,this);
            mOnePic = (AHPictureView) findViewById(R.id.cardlib_ah_one);
            mTwoPic = (AHPictureView) findViewById(R.id.cardlib_ah_two);
            mThrPic = (AHPictureView) findViewById(R.id.cardlib_ah_thr);
            mCornersRadius = CardPicRatio.getPicCornersRadius(getContext());
        }
    }

    public void setData(List<ImageElement> urlList){
        // A null or empty list hides all three slots.
        if(urlList != null && !urlList.isEmpty()){
            int size = urlList.size();
            if(size == 1){
                showView(mOnePic);
                disMissView(mTwoPic);
                disMissView(mThrPic);
                mOnePic.setPictureUrl(urlList.get(0).url);
                setOneMeasureWidth();
            }
            if(size == 2){
                showView(mOnePic);
                showView(mTwoPic);
                disMissView(mThrPic);
                mOnePic.setPictureUrl(urlList.get(0).url);
                mTwoPic.setPictureUrl(urlList.get(1).url);
                setTwoMeasureWidth();
            }
            // Any list longer than three shows only its first three urls.
            if(size >= 3){
                showView(mOnePic);
                showView(mTwoPic);
                showView(mThrPic);
                mOnePic.setPictureUrl(urlList.get(0).url);
                mTwoPic.setPictureUrl(urlList.get(1).url);
                mThrPic.setPictureUrl(urlList.get(2).url);
                setThreeMeasureWidth();
            }

        } else {
            disMissView(mOnePic);
            disMissView(mTwoPic);
            disMissView(mThrPic);
        }
    }

    private void setTwoMeasureWidth(){
        setMeasureWidth();
        AHDisplayOptions displayOptions = CardPicRatio.getPicDefaultOption(getContext());
        if(displayOptions != null){
            // The first picture gets the radius in the first and fourth positions, and the second
            // picture gets it in the second and third.
            displayOptions.setRoundingParams(AHRoundingParams.fromCornersRadii(mCornersRadius, 0 ,0 ,mCornersRadius));
            mOnePic.setDisplayOptions(displayOptions);
        }

        AHDisplayOptions displayOptions1 = CardPicRatio.getPicDefaultOption(getContext());
        if(displayOptions1 != null){
            displayOptions1.setRoundingParams(AHRoundingParams.fromCornersRadii(0, mCornersRadius , mCornersRadius , 0));
            mTwoPic.setDisplayOptions(displayOptions1);
        }
    }

    private void setThreeMeasureWidth(){
        AHDisplayOptions displayOptions = CardPicRatio.getPicDefaultOption(getContext());
        if(displayOptions != null){
            displayOptions.setRoundingParams(AHRoundingParams.fromCornersRadii(mCornersRadius, 0 ,0 ,mCornersRadius));
            mOnePic.setDisplayOptions(displayOptions);
        }

        AHDisplayOptions displayOptions1 = CardPicRatio.getPicDefaultOption(getContext());
        if(displayOptions1 != null){
            // With three pictures the middle one has no rounding; only the outer pictures carry
            // the radius.
            displayOptions1.setRoundingParams(AHRoundingParams.fromCornersRadii(0, 0 , 0 , 0));
            mTwoPic.setDisplayOptions(displayOptions1);
        }

        AHDisplayOptions displayOptions2 = CardPicRatio.getPicDefaultOption(getContext());
        if(displayOptions2 != null){
            displayOptions2.setRoundingParams(AHRoundingParams.fromCornersRadii(0, mCornersRadius , mCornersRadius , 0));
            mThrPic.setDisplayOptions(displayOptions2);
        }
        // The ratio-based sizing is applied here too, after the display options are set.
        setMeasureWidth();
    }

    private void setOneMeasureWidth(){
        // The single picture uses CardPicRatio's own width and height instead of the area width
        // times ratio.
        setWidthAndHeight(mOnePic, CardPicRatio.getOnePicWidth(getContext()) , CardPicRatio.getOnePicHeight(getContext()));
        AHDisplayOptions displayOptions = CardPicRatio.getPicDefaultOption(getContext());
        if(displayOptions != null){
            displayOptions.setRoundingParams(AHRoundingParams.fromCornersRadii(mCornersRadius, mCornersRadius ,mCornersRadius ,mCornersRadius));
            mOnePic.setDisplayOptions(displayOptions);
        }
    }

    private void setMeasureWidth(){
        // Two or three pictures get the same size, and that includes the hidden third slot in the
        // two-picture case.
        int width = CardPicRatio.getOneAreaWidth(getContext());
        // The height is the area width times the ratio (ONE_PIC_RATIO unless set), truncated. For
        // example, a width of 330 px with a ratio of 0.75 gives 247 px.
        int height = (int)(CardPicRatio.getOneAreaWidth(getContext()) * ratio);
        setWidthAndHeight(mOnePic,width , height);
        setWidthAndHeight(mTwoPic, width, height);
        setWidthAndHeight(mThrPic, width, height);
    }

    private void setWidthAndHeight(AHPictureView view, int width, int height){
        // The cast expects LinearLayout params from the inflated layout; the width and height are
        // changed on that params object in place.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    private void disMissView(AHPictureView view){
        // Only a VISIBLE view is switched to GONE; an INVISIBLE view is left unchanged.
        if(view != null && view.getVisibility() == VISIBLE){
            view.setVisibility(GONE);
        }
    }

    private void showView(AHPictureView view){
        // Only a GONE view is switched to VISIBLE, so an INVISIBLE view stays hidden.
        if(view != null && view.getVisibility() == GONE){
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes effect at the next setData with two or more pictures, because the height is computed
     * only there.
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
