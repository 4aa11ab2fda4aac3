/*
 * Builder-style entry point that loads TransitionCompat's static state and then triggers one of
 * its three actions. Each terminal builder call (startActivity, enter, exit) creates a new helper.
 * Its constructor installs the listener and config into TransitionCompat only when they are
 * non-null, so earlier values persist, and always installs a fresh ViewAnimListenerAdapter around
 * the float layout. The activity is held weakly, so enter and exit stop when it is gone.
 */
package com.calbedor.floatingball.transition;

import android.app.Activity;

import com.calbedor.floatingball.listener.TransitionListener;
import com.calbedor.floatingball.utils.L;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.uikit.floating.view.FloatLayout;

import java.lang.ref.WeakReference;

public class TransitionsHelper {
    /**
     * Weak so that a helper does not keep a finished activity alive.
     */
    private WeakReference<Activity> mActivityReference;
    private FloatLayout floatLayout;
    private FloatingBallConfig ballConfig;
    private TransitionListener transitionListener;

    private TransitionsHelper(TransitionBuilder builder) {
        mActivityReference = builder.mActivityReference;
        floatLayout = builder.floatLayout;
        ballConfig = builder.ballConfig;
        transitionListener = builder.transitionListener;
       if (transitionListener!=null){
           TransitionCompat.addListener(transitionListener);
       }
        if (ballConfig!=null){
            TransitionCompat.setTargetViewConfig(ballConfig);
        }
        // Replaced on every creation, so the adapter's shown-once flag starts fresh for each
        // transition.
        TransitionCompat.addViewAnimListener(new ViewAnimListenerAdapter(floatLayout));
    }

    public static TransitionBuilder build() {
        return new TransitionBuilder();
    }

    private static TransitionsHelper create(TransitionBuilder builder) {
        return new TransitionsHelper(builder);
    }

    public void startActivity(){
        L.i("TransitionsHelper >> startActivity()");
        TransitionCompat.startActivity(floatLayout);
    }

    public void enter() {
        L.i("TransitionsHelper >> enter()");
        Activity activity = mActivityReference.get();
        if (activity == null) {
            L.e("TransitionsHelper >> enter() activity is null");
            return;
        }
        TransitionCompat.startBeforeTransition(activity, floatLayout);
    }

    public void exit() {
        L.i("TransitionsHelper >> exit()");
        Activity activity = mActivityReference.get();
        if (activity == null) {
            L.e("TransitionsHelper >> enter() activity is null");
            return;
        }
        TransitionCompat.finishAfterTransition(activity, floatLayout);
    }


    public static class TransitionBuilder {
        private WeakReference<Activity> mActivityReference;
        private FloatLayout floatLayout;
        private FloatingBallConfig ballConfig;
        private TransitionListener transitionListener;

        public TransitionBuilder setActivity(Activity mActivity) {

            this.mActivityReference = new WeakReference<Activity>(mActivity);
            return this;
        }

        /**
         * A null layout is ignored, keeping any layout set earlier.
         */
        public TransitionBuilder setFloatView(FloatLayout mFloatLayout) {
            if (mFloatLayout != null) {
                this.floatLayout = mFloatLayout;
            }
            return this;
        }

        public TransitionBuilder setTransitionListener(TransitionListener listener) {
            if (transitionListener != null) {
                transitionListener = null;
            }
            transitionListener = listener;
            return this;
        }

        public TransitionBuilder setFloatingBallConfig(FloatingBallConfig config) {
            this.ballConfig = config;
            return this;
        }

        /**
         * Each terminal call builds a new helper from the builder's current fields, so the setters
         * must be called first.
         */
        public void startActivity() {
            TransitionsHelper.create(this).startActivity();
        }

        public void enter() {
            TransitionsHelper.create(this).enter();
        }

        public void exit() {
            TransitionsHelper.create(this).exit();
        }
    }

}
