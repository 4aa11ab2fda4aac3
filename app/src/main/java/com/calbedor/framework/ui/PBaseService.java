/*
 * Service base that lazily builds one AHResources and routes every getResources and getAssets call
 * through it, passing along the framework's own resources and assets.
 */
package com.calbedor.framework.ui;

import android.app.Service;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.calbedor.framework.core.AHResources;

public abstract class PBaseService extends Service {

	AHResources mResources;

	@Override
	public Resources getResources() {
		initRes();
		return mResources.getResources(super.getResources());
	}

	@Override
	public AssetManager getAssets() {
		initRes();
		return mResources.getAssets(super.getAssets());
	}

	private final void initRes() {
		if (mResources == null) {
			mResources = new AHResources();
			mResources.attachBaseContext(getBaseContext());
			// Takes the framework values via super, since the overrides would call into mResources
			// before initEnvirment finishes.
			mResources.initEnvirment(this, super.getResources(), super.getAssets(), null,getClass().getName(), null);
		}
	}

	@Override
	public void onCreate() {
		initRes();
		super.onCreate();
	}

}
