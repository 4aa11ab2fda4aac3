/*
 * Packages a deferred call to CarBrandWrapperFragment's onCreateView body so AspectJ around advice
 * can run it later from the captured arguments.
 */
package com.calbedor.mainlib.business.view.brandlistview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CarBrandWrapperFragment$AjcClosure1 extends AroundClosure
{
	public CarBrandWrapperFragment$AjcClosure1(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// Ignores the args parameter and uses the constructor's array, whose slots must be ordered
		// fragment, inflater, container, bundle, join point, or the casts fail.
		return CarBrandWrapperFragment.onCreateView_aroundBody0((CarBrandWrapperFragment) state[0],
				(LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
	}
}
