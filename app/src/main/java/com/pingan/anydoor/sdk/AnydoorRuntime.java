package com.pingan.anydoor.sdk;

import android.content.Context;

/**
 * {@link AnydoorRuntime} holds the non-null context used by Anydoor.
 *
 */
public class AnydoorRuntime {
	protected final Context context;
	
	public AnydoorRuntime(Context context) {
		// Fails at construction, so getContext() never returns null.
		if (context == null) {
			throw new NullPointerException("AnydoorRuntime context con not be null!");
		}
		
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
}
