/*
 * An AroundClosure that lets the onCreateView advice proceed into
 * FlutterFragmentWrapper.onCreateViewAroundBody, using the values the wrapper packed when it built
 * the closure.
 */
package com.calbedor.mainlib.business.flutter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FlutterFragmentWrapperOnCreateViewClosure extends AroundClosure {
    public FlutterFragmentWrapperOnCreateViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The values come from the state array captured at construction, in the order onCreateView
        // packed them. The args passed to run are not read, so the advice cannot replace arguments
        // through them.
        Object[] state = this.state;
        FlutterFragmentWrapper wrapper = (FlutterFragmentWrapper) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];
        return FlutterFragmentWrapper.onCreateViewAroundBody(wrapper, inflater, container, savedInstanceState, joinPoint);
    }
}
