/*
 * Packages a PictureFragment onCreateView call as an AspectJ around-closure, so around advice can
 * later resume the original view-creation body.
 */
package com.calbedor.mainlib.business.ui.picture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PictureFragment$AjcClosure1 extends AroundClosure {
	public PictureFragment$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Arguments come from the state captured at construction, not run's args, indexed as
		// fragment, inflater, container, bundle, join point.
		return PictureFragment.onCreateView_aroundBody0((PictureFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
	}
}
