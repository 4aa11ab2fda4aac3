/*
 * Around closure that unpacks the fragment, inflater, container, saved state and join point, then
 * runs the fragment's onCreateView body through its static helper and returns that result.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ 织入 onCreateView 时使用的闭包
public class OnCreateViewClosure extends AroundClosure { 

    public OnCreateViewClosure(Object[] args) { 
        super(args); 
    } 

    @Override
    public Object run(Object[] args) { 
        // The state array must hold these values at indexes 0 to 4 in this order and these types,
        // or the casts fail.
        Object[] state = this.state;
        AHCommRNFragment fragment = (AHCommRNFragment)state[0]; 
        LayoutInflater inflater = (LayoutInflater)state[1];
        ViewGroup container = (ViewGroup)state[2];
        Bundle savedInstanceState = (Bundle)state[3]; 
        JoinPoint thisJoinPoint = (JoinPoint)state[4];
        return AHCommRNFragment.onCreateView_aroundBody0(fragment,inflater,container,savedInstanceState,thisJoinPoint);
    } 
}
