/*
 * Gives BaseMemoryCache weak references, so a cached bitmap can be collected once nothing else
 * holds it strongly.
 */
package com.miravex.autohome.common.view.image.cache.memory.impl;

import android.graphics.Bitmap;

import com.miravex.autohome.common.view.image.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache {
	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
}
