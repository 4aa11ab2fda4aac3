/*
 * Around-advice closure that turns the state array saved by AHFloatBrowserFragment.onCreateView
 * back into typed arguments and calls createFragmentView. It lets the advice decide when the
 * fragment's view is actually inflated.
 */
package com.calbedor.floatingball.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FragmentViewClosure extends AroundClosure {

    public FragmentViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramsArray) {
        // The state order must match the array built in onCreateView: fragment, inflater,
        // container, bundle, join point. The paramsArray argument is not used.
        Object[] state = this.state;
        AHFloatBrowserFragment fragment = (AHFloatBrowserFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        JoinPoint point = (JoinPoint) state[4];
        return AHFloatBrowserFragment.createFragmentView(fragment, inflater, container, savedInstanceState, point);
    }
}
