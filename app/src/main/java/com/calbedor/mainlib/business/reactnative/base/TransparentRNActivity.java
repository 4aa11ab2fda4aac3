/*
 * A React Native container activity that shows its content over a dimmed window. On creation it
 * picks an enter transition from mNoneAnimation and mAnimationType, shifts the RN container down
 * by mContMarginTop dp, and makes taps that reach the content view send a close event to the RN
 * fragment. The window background becomes the overlay colour only after the enter animation
 * finishes, or at once below API 21. finish() plays the exit transition that matches the entry.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.mainlib.R;

/**
 * 描述：透明的Rn的容器
 */

public class TransparentRNActivity extends AHCommRNActivity {
    //Rn界面关闭
    private static final String EVENT_CLOSE = "rn_container_transparent_close";
    /**
     * Built in onCreate from mCoverlayColor and kept so onEnterAnimationComplete can apply the
     * same drawable later.
     */
    private ColorDrawable mCoverlayDrawable;

    /**
     * Converts dp to pixels with the display density; for example, 48 dp at density 2.0 gives 96
     * px.
     */
    private static float dp2px(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!mNoneAnimation){
            // Type 1 means bottom entry; every other value falls to the right-slide branch.
            if(mAnimationType == 1){
                //底部划进
                overridePendingTransition(R.anim.ahlib_in_from_bottom_fix, R.anim.ahlib_stack_push);
            }else{
                //右侧平移进入
                overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push);
            }
        } else {
            overridePendingTransition(0,0);
        }
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mRNContainer.getLayoutParams();
        // The dp value is truncated to whole pixels.
        fl.setMargins(0,(int) dp2px(this, (float) mContMarginTop),0,0);
        mRNContainer.setLayoutParams(fl);
        // Taps that reach the content view itself rather than the RN view, such as in the top
        // margin, go through this listener.
        getWindow().getDecorView().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the RN side with no payload; nothing here finishes the activity.
                mRNFragment.sendEvent2RN(EVENT_CLOSE, null);
            }
        });
         /*
          进入动画结束后，将window背景设置为蒙层色
         */
        mCoverlayDrawable = new ColorDrawable(mCoverlayColor);

        //android 5.0以下直接设置窗口背景色
        if (Build.VERSION.SDK_INT < 21) {
            // onEnterAnimationComplete is an API 21 callback, so older systems set the overlay
            // here instead.
            getWindow().setBackgroundDrawable(mCoverlayDrawable);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Setting the overlay only now keeps the window background unchanged while the content
        // slides in.
        getWindow().setBackgroundDrawable(mCoverlayDrawable);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called after finish() so it replaces the default exit
        // animation; 0,0 disables it.
        if(!mNoneAnimation){
            if(mAnimationType == 1){
                //底部划出
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom);
            }else{
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out);
            }
        } else {
            overridePendingTransition(0,0);
        }
    }

}
