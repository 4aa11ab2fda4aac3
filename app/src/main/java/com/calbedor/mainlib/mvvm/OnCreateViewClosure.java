/*
 * Around-advice closure for fragment view creation. run ignores its argument, unpacks the state
 * array built in BaseMVVMFragment.onCreateView and calls createFragmentView, so the casts depend
 * on that array's order.
 */
package com.calbedor.mainlib.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        return BaseMVVMFragment.createFragmentView((BaseMVVMFragment) this.state[0], (LayoutInflater) this.state[1], (ViewGroup) this.state[2], (Bundle) this.state[3], (JoinPoint) this.state[4]);
    }
}
