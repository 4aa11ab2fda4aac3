/*
 * Builder-based front end to TransitionCompat. TransitionBuilder collects the activity, float
 * layout, config and listener. Each of its startActivity, enter and exit calls builds a new
 * TransitionsHelper. That helper's constructor pushes the listener and config into
 * TransitionCompat's static fields and installs a fresh ViewAnimListenerAdapter for the layout,
 * then delegates the action. Because those fields are static, the last builder used replaces the
 * settings of any earlier one.
 */
package com.calbedor.ahai.floatingball.transition;

import android.app.Activity;

import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.ahai.floatingball.listener.TransitionListener;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.floatingball.view.AssistantFloatLayout;

/**
 * @category 缩放过渡动画管理类.
 */
public class TransitionsHelper {

    private AssistantFloatLayout floatLayout;
    private FloatingBallConfig ballConfig;
    private TransitionListener transitionListener;
    private Activity activity;

    private TransitionsHelper(TransitionBuilder buideer) {

        this.activity = buideer.activity;
        this.floatLayout = buideer.floatLayout;
        this.ballConfig = buideer.ballConfig;
        this.transitionListener = buideer.transitionListener;

        // A null listener or config leaves the previous static value in place rather than clearing
        // it.
        if (transitionListener != null) {
            TransitionCompat.addListener(transitionListener);
        }

        if (ballConfig != null) {
            TransitionCompat.setTargetViewConfig(ballConfig);
        }

        // The view listener is replaced on every construction, even when floatLayout is null, and
        // each new adapter starts with isShowed false.
        TransitionCompat.addViewAnimListener(new ViewAnimListenerAdapter(floatLayout));
    }

    /**
     * 建立Builder
     */
    public static TransitionBuilder build() {
        return new TransitionBuilder();
    }

    /**
     * Private, so helpers are only made through the builder's action methods.
     */
    private static TransitionsHelper create(TransitionBuilder builder) {
        return new TransitionsHelper(builder);
    }

    public void startActivity() {
        L.i("TransitionsHelper >> startActivity()");
        TransitionCompat.startActivity(floatLayout);
    }

    /**
     * Needs both activity and float layout to be set, since startBeforeTransition uses them
     * without null checks.
     */
    public void enter() {
        L.i("TransitionsHelper >> enter()");
        // 进入时隐藏入口
        TransitionCompat.startBeforeTransition(activity, floatLayout);
    }

    /**
     * Tolerates a null activity, which makes finishAfterTransition return early, and a null
     * layout, which keeps the old thumbnail.
     */
    public void exit() {
        L.i("TransitionsHelper >> exit()");
        TransitionCompat.finishAfterTransition(activity, floatLayout);
    }


    /**
     * 过渡动画入口类
     */
    public static class TransitionBuilder {

        private AssistantFloatLayout floatLayout;
        private FloatingBallConfig ballConfig;
        private TransitionListener transitionListener;
        private Activity activity;


        /**
         * 设置Activity 衔接动画才需要
         */
        public TransitionBuilder setActivity(Activity activity) {
            // Only enter and exit use the activity; startActivity launches from the application
            // context.
            this.activity = activity;
            return this;
        }

        /**
         * 设置悬浮窗
         */
        public TransitionBuilder setFloatView(AssistantFloatLayout floatLayout) {
            // Null is ignored, so a layout set earlier on the same builder is kept.
            if (floatLayout != null) {
                this.floatLayout = floatLayout;
            }
            return this;
        }

        /**
         * 注册监听器
         */
        public TransitionBuilder setTransitionListener(TransitionListener listener) {
            this.transitionListener = listener;
            return this;
        }

        /**
         * 设置悬浮球参数
         */
        public TransitionBuilder setFloatingBallConfig(FloatingBallConfig config) {
            this.ballConfig = config;
            return this;
        }

        /**
         * 启动目标Activity
         */
        public void startActivity() {
            // Each call creates a new helper, so one builder can be reused for enter and later
            // exit.
            TransitionsHelper.create(this).startActivity();
        }


        /**
         * 开始进入动画
         */
        public void enter() {
            TransitionsHelper.create(this).enter();
        }

        /**
         * 开始退出动画
         */
        public void exit() {
            TransitionsHelper.create(this).exit();
        }
    }
}
