/*
 * Shows reply and like counts with their icons, and animates the like icon. setData applies
 * visibility from showcontrol, writes both counts or a text label when a count is zero, and then
 * calls setPraise in load mode. In load mode the liked icon is set directly. A later setPraise
 * call with isLoad false updates the count and plays a scale animation. Its interpolator swaps in
 * the liked icon part way through. Click handling is left to callers through the two listener
 * setters.
 */
package com.calbedor.main.club.view.child;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.model.AHCardPraiseCommentModel;
import com.calbedor.mainlib.common.util.FontsUtil;

public class CommentAndPraiseView extends BaseChildView {
    /**评论*/
    private ImageView mCommentView;
    /**点赞*/
    private ImageView mPraiseView;
    /**评论数*/
    private TextView mCommentNums;
    /**点赞数*/
    private TextView mPraiseNums;

    private LinearLayout mCommentLayout;

    private LinearLayout mPraiseLayout;

    public CommentAndPraiseView(Context context) {
        super(context);
    }

    public CommentAndPraiseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentAndPraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommentAndPraiseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view) {
        mCommentView = (ImageView) view.findViewById(R.id.cardlib_comment);
        mPraiseView = (ImageView) view.findViewById(R.id.cardlib_praise);
        mCommentNums = (TextView) view.findViewById(R.id.cardlib_comment_num);
        mPraiseNums = (TextView) view.findViewById(R.id.cardlib_praise_num);

        mCommentLayout = (LinearLayout) view.findViewById(R.id.ll_cardlib_comment);
        mPraiseLayout = (LinearLayout) view.findViewById(R.id.ll_cardlib_praise);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cardlib_comment_praise_view;
    }


    public void setData(AHCardPraiseCommentModel.ReplyModel model){
        if(model != null){
            // Visibility is applied first; text is then set even on hidden parts.
            showAndDisMissView(model.showcontrol);
            // A zero count shows a word label at 12sp; non-zero counts show a number at 14sp.
            if(model.replycount == 0){
                mCommentNums.setText("回复");
                mCommentNums.setTextSize(12);
                mCommentNums.setTypeface(FontsUtil.getAvenirMediumFont());
            }else {
                setNumberForText(mCommentNums, model.replycount);
                mCommentNums.setTextSize(14);
            }

            if(model.prizecount == 0){
                mPraiseNums.setText("点赞");
                mPraiseNums.setTextSize(12);
                mPraiseNums.setTypeface(FontsUtil.getAvenirMediumFont());
            }else {
                setNumberForText(mPraiseNums, model.prizecount);
                mPraiseNums.setTextSize(14);
            }

            // isLoad true applies the stored like state without animating.
            setPraise(model.prizestate,true, model.prizecount);
        }
    }

    /**
     * 0 是两个都是出现 ， 1 是出现评论 还有 2 是出现点赞   3 是都不出现
     */
    private void showAndDisMissView(int showcontrol) {
        // Values other than 0 to 3 leave both parts' visibility unchanged.
        switch (showcontrol){
            case 0:{
                setVisibleStatus(mCommentLayout, VISIBLE);
                setVisibleStatus(mPraiseLayout, VISIBLE);
                break;
            }
            case 1:{
                setVisibleStatus(mCommentLayout, VISIBLE);
                setVisibleStatus(mPraiseLayout, GONE);
                break;
            }
            case 2:{
                setVisibleStatus(mCommentLayout, GONE);
                setVisibleStatus(mPraiseLayout, VISIBLE);
                break;
            }
            case 3:{
                setVisibleStatus(mCommentLayout, GONE);
                setVisibleStatus(mPraiseLayout, GONE);
                break;
            }
        }
    }

    private void setNumberForText(TextView mTextView, int numberText){
        if(mTextView != null){
            mTextView.setTypeface(FontsUtil.getAvenirHeavyFont());
            // Above 990000 the text is fixed at 99w; 990000 itself becomes 99.0w.
            if(numberText > 990000){
                mTextView.setText("99w");
                return;
            }
            if (numberText > 9999) {
                // Above 9999 shows tens of thousands with one decimal, e.g. 12345 gives 1.2w and
                // 99999 gives 10.0w; up to 9999 the plain number is shown.
                mTextView.setText(String.format("%.1f", numberText * 1.0 / 10000) + "w");
            } else {
                mTextView.setText(String.valueOf(numberText));
            }
        }
    }

    public void setPraise(int praiseState, boolean isLoad, int prizeCount){
        // State 1 means liked; any other value gets the unliked colour and icon.
        if (praiseState == 1) {
            mPraiseNums.setTextColor(getResources().getColor(R.color.cardlib_c_a2));
            // Non-load calls update the count only when it is non-zero, so a zero keeps whatever
            // text is showing. The liked icon then comes from the animation.
            if(!isLoad){
                if(prizeCount != 0){
                    setNumberForText(mPraiseNums, prizeCount);
                }
                mPraiseNums.setTextSize(14);
                startAnimation();
            } else {
                mPraiseView.setImageResource(R.drawable.cardlib_praise);
            }
        } else {
            mPraiseNums.setTextColor(getResources().getColor(R.color.cardlib_color_label_style_14));
            mPraiseView.setImageResource(R.drawable.cardlib_un_praise);
        }

    }

    public void setCommentListener(View.OnClickListener listener){
        if(mCommentNums != null){
            mCommentNums.setOnClickListener(listener);
        }
        if(mCommentView != null){
            mCommentView.setOnClickListener(listener);
        }
    }

    public void setPraiseListener(View.OnClickListener listener){
        if(mPraiseNums != null){
            mPraiseNums.setOnClickListener(listener);
        }
        if(mPraiseView != null){
            mPraiseView.setOnClickListener(listener);
        }
    }

    /**
     * Returns defaultValue when parsing throws for any reason, e.g. parseInt("12a", 0) gives 0.
     */
    public static int parseInt(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 设置可视状态
     */
    private void setVisibleStatus (View view, int visibleStatus) {
        if (view != null) {
            // Only writes visibility when it actually changes.
            if (view.getVisibility() != visibleStatus) {
                view.setVisibility(visibleStatus);
            }
        }
    }

    private void startAnimation() {
        setPivotX((float) 0.5);
        setPivotY((float) 0.5);
        // The icon scales from 1.0 to 1.3 and back on both axes together over 350ms.
        ObjectAnimator animatorx = ObjectAnimator.ofFloat(mPraiseView, View.SCALE_X, 1.0f, 1.3f, 1.0f);
        ObjectAnimator animatory = ObjectAnimator.ofFloat(mPraiseView, View.SCALE_Y, 1.0f, 1.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorx, animatory);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new EaseBackInOutInterpolator());
        animatorSet.start();
    }


    /**
     * Back-style ease-in-out. It also sets the liked icon on frames with input above 0.65 and
     * below 1, so the icon changes near the end of the scale.
     */
    private class EaseBackInOutInterpolator implements Interpolator {
        public EaseBackInOutInterpolator () {

        }

        @Override
        public float getInterpolation(float input) {
            if(input != 1.0f) {
                if(input > .65f) {
                    if(mPraiseView != null){
                        mPraiseView.setImageResource(R.drawable.cardlib_praise);
                    }
                }
            }
            float j = input * 2;
            float s = 1.70158f;
            float k = 0;
            if (j < 1) {
                // k = 1.70158 * 1.525 = 2.5949 sets the overshoot. E.g. input 0.25 gives j = 0.5
                // and returns 0.5*(0.25*(3.5949*0.5-2.5949)) = -0.0997, so the scale briefly dips
                // below 1.0.
                k = s * 1.525f;
                return 0.5f * (j * j * ((k + 1) * j - k));
            }
            // Second half mirrors the first; input 1 gives j = 0 and returns exactly 1.
            j -= 2f;
            k = s * 1.525f;
            return 0.5f * (j * j * ((k + 1) * j + k) + 2f);
        }
    }


}
