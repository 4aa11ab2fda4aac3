/*
 * Wraps the arguments of a LocationProvinceCityFragment onCreateView call in an AspectJ
 * AroundClosure, so proceeding from around advice runs onCreateView_aroundBody0 with the stored
 * values.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationProvinceCityFragment$AjcClosure1 extends AroundClosure {
    public LocationProvinceCityFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter is ignored. State is read by position (fragment, inflater, container,
        // Bundle, join point), so a differently ordered array fails these casts with
        // ClassCastException.
        return LocationProvinceCityFragment.onCreateView_aroundBody0((LocationProvinceCityFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2],
                (Bundle) state[3], (JoinPoint) state[4]);
    }
}
