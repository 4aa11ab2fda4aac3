/*
 * Attaches the floating ball to the shared controller and shows it when permission is granted;
 * otherwise, after 500 ms, it asks for permission from whichever activity is current then.
 */
package com.calbedor.floatingball;

import android.app.Activity;
import android.os.Handler;

import com.calbedor.floatingball.utils.L;
import com.calbedor.mainlib.common.user.UserHelper;

public class TestFloatingBall {
    public static void add(Activity context,int floatingBallPosition,FloatWindowInfo info){
        FloatingViewController.instance().attach(floatingBallPosition,info);
        if (FloatingViewController.instance().checkPermission(context)) {
            FloatingViewController.instance().show(false, 0);
        }else{
            L.e("AHFloatingBall onTransitionEnd permission not allow!");
            // new Handler() binds to the calling thread's Looper, so add must run on a thread that
            // has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingViewController.instance().applyPermission(UserHelper.getCurrentActivity());
                }
            },500);

        }
    }
}
