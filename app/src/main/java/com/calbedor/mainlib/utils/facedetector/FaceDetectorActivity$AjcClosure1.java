/*
 * Carries the arguments of FaceDetectorActivity's onCreate so that aspect advice can run the real
 * onCreate body.
 */
package com.calbedor.mainlib.utils.facedetector;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FaceDetectorActivity$AjcClosure1 extends AroundClosure {
    public FaceDetectorActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objects) {
        // The order matches what onCreate packs: activity, saved state, then join point.
        Object[] state = this.state;
        FaceDetectorActivity.onCreate_aroundBody0((FaceDetectorActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
