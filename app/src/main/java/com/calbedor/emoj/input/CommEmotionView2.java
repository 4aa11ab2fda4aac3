/*
 * Shows a row of five fixed emotion buttons that work as a toggle. A click maps the view id to an
 * EmotionEnum; tapping the selected button again clears the choice to NONE. Each change sets the
 * pressed state of the tapped view and passes the current value to the SmileyInputHeaderView, if
 * one is set. getCurrentEmotion exposes the selection, and resetEmotion clears it; resetEmotion
 * needs setHeaderView to have been called first.
 */
package com.calbedor.emoj.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.emoj.entity.EmotionEnum;
import com.calbedor.mainlib.R;

public class CommEmotionView2 extends LinearLayout implements View.OnClickListener{
    private SmileyInputHeaderView mHeaderView;
    private ImageView imgEatingMasses;//吃瓜群众
    private ImageView imgLikeYou;//撩妹
    private ImageView imgWellOff;//土豪
    private ImageView imgAngry;//怒斥
    private ImageView imgDoNotUnderstand;//无知
    /**
     * NONE means no button is selected.
     */
    private EmotionEnum mCurrentEmotion = EmotionEnum.NONE;

    public CommEmotionView2(Context context) {
        this(context,null);
    }

    public CommEmotionView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommEmotionView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.input_comm_emotion_2,this);
        //表情横向排列
        setOrientation(HORIZONTAL);
        
        imgEatingMasses = (ImageView) findViewById(R.id.melon_eating_masses);
        imgEatingMasses.setOnClickListener(this);
        imgLikeYou = (ImageView) findViewById(R.id.like_you);
        imgLikeYou.setOnClickListener(this);
        imgWellOff = (ImageView) findViewById(R.id.well_off);
        imgWellOff.setOnClickListener(this);
        imgAngry = (ImageView) findViewById(R.id.angry);
        imgAngry.setOnClickListener(this);
        imgDoNotUnderstand = (ImageView) findViewById(R.id.dont_understand);
        imgDoNotUnderstand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.melon_eating_masses) {
            showEmotion(v, EmotionEnum.MELON_EATING_MASSES);
        } else if(id == R.id.like_you) {
            showEmotion(v, EmotionEnum.LIKE_YOU);
        } else if(id == R.id.well_off) {
            showEmotion(v, EmotionEnum.WELL_OFF);
        } else if(id == R.id.angry) {
            showEmotion(v, EmotionEnum.ANGRY);
        } else if(id == R.id.dont_understand) {
            showEmotion(v, EmotionEnum.DONT_UNDERSTAND);
        }
    }

    private void showEmotion(View v, EmotionEnum emotion) {
        if (mCurrentEmotion == emotion){
            // setPressed keeps the button looking selected after the touch ends, and unsets it
            // when the same button is tapped again.
            v.setPressed(false);
            mCurrentEmotion = EmotionEnum.NONE;
        }else{
            v.setPressed(true);
            mCurrentEmotion = emotion;
        }
        if (mHeaderView != null){
            mHeaderView.setEmotionLayout(mCurrentEmotion);
        }
    }

    public void setHeaderView(SmileyInputHeaderView headerView) {
        mHeaderView = headerView;
    }


    public EmotionEnum getCurrentEmotion() {
        return mCurrentEmotion;
    }

    /**
     * mHeaderView is used without a null check, so setHeaderView must be called before this.
     */
    public void resetEmotion() {
        mCurrentEmotion = EmotionEnum.NONE;
        mHeaderView.setEmotionLayout(mCurrentEmotion);
    }

    private boolean mForceLayout = false;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // LinearLayout lays out again only when the bounds change or mForceLayout is true; the
        // flag is reset once it has been used.
        if (changed || mForceLayout){
            mForceLayout = false;
            super.onLayout(changed, l, t, r, b);
        }
    }
}
