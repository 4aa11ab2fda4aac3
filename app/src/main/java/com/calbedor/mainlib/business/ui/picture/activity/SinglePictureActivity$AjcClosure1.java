/*
 * Holds the arguments captured for SinglePictureActivity.onCreate and, when run, passes them on to
 * onCreate_aroundBody0.
 */
package com.calbedor.mainlib.business.ui.picture.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SinglePictureActivity$AjcClosure1 extends AroundClosure {
    public SinglePictureActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reads the stored state, not args, so the constructor's array must hold the activity, the
        // Bundle and the join point in that order, or the casts throw.
        SinglePictureActivity.onCreate_aroundBody0((SinglePictureActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
