/*
 * Runs the fragment's onCreateView_aroundBody0 with the arguments saved in its state, letting
 * around advice proceed into view creation.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MiniProgramsBrowserFragment$AjcClosure1 extends AroundClosure {
    public MiniProgramsBrowserFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Uses the stored state, not run's own args; the casts need fragment, inflater, container,
        // bundle and join point in that exact order.
        Object[] state = this.state;
        return MiniProgramsBrowserFragment.onCreateView_aroundBody0((MiniProgramsBrowserFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
