/*
 * An around-closure holding the arguments captured by AHFloatBaseFragment.onCreateView. When run
 * is called, it unpacks them by position and invokes the fragment's original view-creation body.
 */
package com.calbedor.floatingball.ui.fragment;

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
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args passed to run are ignored, and only the state captured at construction is used.
        return AHFloatBaseFragment.onCreateViewAroundBody((AHFloatBaseFragment) state[0],
                (LayoutInflater) state[1],
                (ViewGroup) state[2],
                (Bundle) state[3],
                (JoinPoint) state[4]);
    }
}
