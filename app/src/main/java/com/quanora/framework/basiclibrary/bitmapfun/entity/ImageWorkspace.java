/*
 * Identifies the page an image load belongs to by the string form of its Fragment or Activity.
 * equals and hashCode both use that string, so two workspaces built from the same object compare
 * equal and can serve as the same map key.
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * @description 图片加载请求对应的活动
 * 
 */
public class ImageWorkspace {
	/** 该请求发生对应的工作空间 */
	private String mWorkspace;

	public ImageWorkspace(Fragment fragment) {
		mWorkspace = fragment + "";
	}

	public ImageWorkspace(Activity activity) {
		mWorkspace = activity + "";
	}

	public String getWorkspace() {
		return mWorkspace;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ImageWorkspace) {
			ImageWorkspace workspace = (ImageWorkspace) o;
			if (mWorkspace.equals(workspace.mWorkspace))
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return mWorkspace.hashCode();
	}
}
