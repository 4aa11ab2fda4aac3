/*
 * Shows a full-screen overlay that animates a car image and then a word image on top of the host
 * activity's content view. The constructor inflates the layout without a parent and sets up a
 * touch handler. show() attaches the overlay one second later and starts the car animation. When
 * the car animation ends, its listener starts the word animation. Any touch on the frame removes
 * the overlay and records the close in shared preferences. The context must be an Activity,
 * because show() and the touch handler both cast it to reach the window.
 */
package com.calbedor.plugin.usergrowth.activitybox.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usergrowth.activitybox.R;
import com.calbedor.plugin.usergrowth.activitybox.util.PVUtil;
import com.calbedor.plugin.usergrowth.activitybox.util.SPUtil;

/**
 * 找车浮层动画
 **/
public class FindCarView implements View.OnClickListener {
    private Context mContext;
    private View rootView;
    private ImageView iv_car, iv_word;

    public FindCarView(Context context) {
        mContext = context;
        // Inflating with a null root leaves the view unattached; it joins the hierarchy only when
        // show() adds it to the content view.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_find_car, null);
        FrameLayout frameLayout = rootView.findViewById(R.id.frameLayout);
        iv_car = rootView.findViewById(R.id.iv_car);
        iv_word = rootView.findViewById(R.id.iv_word);

        // The handler reacts to the first touch event it gets, normally the down event, and
        // returns false without consuming it.
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view is hidden first and then removed from the same content view that show()
                // added it to.
                rootView.setVisibility(View.GONE);
                //将view从window中移除
                Activity activity = (Activity) mContext;
                ViewGroup view = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                view.removeView(rootView);

                //点击关闭
                PVUtil.pvClick("bottom_bar", "3", "1");
                //记录最后show时间
                SPUtil.putLong("bottom_last_show_time", System.currentTimeMillis());
                //记录显示次数
                SPUtil.putInt("bottom_last_show_times", 1);
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (rootView != null) {

        }
    }


    public void show() {
        PVUtil.pvShow("bottom_bar_car");
        //顶层view挂载rootView
        Activity activity = (Activity) mContext;
        final ViewGroup view = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Attaching is delayed by 1000 ms, so the overlay and its animation appear one second
        // after show() returns.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.addView(rootView);//开始执行动画
                playCarAni();
            }
        }, 1000);
    }

    private void playCarAni() {
        // The word stays invisible but keeps its layout space until the car animation finishes.
        iv_word.setVisibility(View.INVISIBLE);
        //动画锚点
        iv_car.setPivotY(ScreenUtils.dpToPxInt(mContext, 50) / 2);
        iv_car.setPivotX(ScreenUtils.dpToPxInt(mContext, 50));
        //初始化车的缩放比例
        iv_car.setScaleY(0.4f);
        iv_car.setScaleX(0.4f);
        //车初始化
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1f);
        // Both axes scale from 0.4 to 1 over 500 ms with an accelerating curve, so the growth
        // speeds up toward the end.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(iv_car, scaleX, scaleY);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        animator.addListener(animatorListener);
    }


    /**
     * Field initializers run before the constructor body, so this listener exists before
     * playCarAni can attach it.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            //车动画结束开启文字动画
            playWordAni();
        }
    };

    private void playWordAni() {
        iv_word.setVisibility(View.VISIBLE);
        //字出现动画
        PropertyValuesHolder scaleXWord = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1f, 0.8f, 1f, 0.8f, 1f);
        PropertyValuesHolder scaleYWrod = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1f, 0.8f, 1f, 0.8f, 1f);
        PropertyValuesHolder alphaWrod = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        ObjectAnimator animatorWord = ObjectAnimator.ofPropertyValuesHolder(iv_word, scaleXWord, scaleYWrod, alphaWrod);
        animatorWord.setDuration(1000);
        animatorWord.setInterpolator(new AccelerateInterpolator());
        animatorWord.start();
    }
}
