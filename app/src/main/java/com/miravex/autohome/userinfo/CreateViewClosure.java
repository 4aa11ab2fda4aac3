package com.miravex.autohome.userinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 自动生成的自动代理AroundClosure类
 *
 */
public class CreateViewClosure  extends AroundClosure{
	
	public CreateViewClosure(Object[] state) {
        super(state);
    }

	@Override
	public Object run(Object[] args) {
		// The indices follow the array built in UserInfoCollectPageFragment.onCreateView. The args
		// parameter is not read.
		Object[] state = this.state;
		UserInfoCollectPageFragment fragment = (UserInfoCollectPageFragment)state[0];
		LayoutInflater inflater = (LayoutInflater)state[1];
		ViewGroup container = (ViewGroup)state[2];
		Bundle savedInstanceState  = (Bundle)state[3];
		JoinPoint joinPoint = (JoinPoint)state[4];
		
		return UserInfoCollectPageFragment.createView(fragment, inflater,container,savedInstanceState,joinPoint);

	}

}
