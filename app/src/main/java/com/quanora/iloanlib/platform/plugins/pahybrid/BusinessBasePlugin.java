/*
 * Base class for hybrid plugins that act on a BaseWebActivity: it keeps a typed reference to the
 * activity, holds one callback string for subclasses, and reports whether that activity can still
 * be used.
 */
package com.quanora.iloanlib.platform.plugins.pahybrid;

import com.quanora.framework.pahybrid.plugin.absPlugins.AbsBasePlugin;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;

public abstract class BusinessBasePlugin extends AbsBasePlugin {
	protected BaseWebActivity activity;

	protected String mCallback;


	public BusinessBasePlugin(BaseWebActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public String getCallback() {
		return mCallback;
	}

	protected void setCallback(String callback) {
		this.mCallback = callback;
	}

	protected boolean isFinishing(){
		boolean flag = false;
		if(activity==null){
			flag = true;
		}
		if(activity != null && activity.isFinishing()){
			flag = true;
		}
		return flag;
	}
	

}
