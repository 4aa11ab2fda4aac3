/*
 * Blurs a bitmap off the main thread and hands the result back as a drawable. The bitmap either is
 * snapshot from a view's drawing cache in the constructor or comes straight from the caller.
 * execute runs Blur.of on a shared CPU executor and posts the wrapped result to the main looper.
 */
package com.calbedor.mainlib.common.blurry.blur;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;

import java.lang.ref.WeakReference;

public class BlurTask {
	
	private WeakReference<Context> contextWeakRef;
	private BlurFactor factor;
	private Bitmap bitmap;
	private Callback callback;
	private Resources res;
	

	public BlurTask(final View target, final BlurFactor factor, Callback callback) {
		this.res = target.getResources();
		this.factor = factor;
		this.callback =callback;
		contextWeakRef = new WeakReference<Context>(target.getContext());
		// Destroying the old cache after enabling caching makes getDrawingCache build a fresh
		// high-quality snapshot of the view's current contents.
		target.setDrawingCacheEnabled(true);
		target.destroyDrawingCache();
		target.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);	
	
		bitmap = target.getDrawingCache();			
	}
	
	public BlurTask(final Context context, final Bitmap bitmap, final BlurFactor factor, Callback callback) {
		this.res = context.getResources();
		this.factor = factor;
		this.callback =callback;
		contextWeakRef = new WeakReference<Context>(context);	
		
		this.bitmap = bitmap;
	}
	
	public void execute() {	
		
		AHPlatformCPUExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				
				// The context is held weakly, so this is null if it was collected before the job
				// ran, and that null is passed through to Blur.of.
				Context context = contextWeakRef.get();
				
				final BitmapDrawable bitmapDrawable = new BitmapDrawable(res,
						Blur.of(context, bitmap, factor));

				// Without a callback the blur still runs, but the drawable is discarded.
				if (callback != null) {

					// deliver the result on the main thread
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							callback.done(bitmapDrawable);

						}
					});
				}
			}
		});		
	}
	
	
	public interface Callback {
		public void done(final BitmapDrawable drawable);
	}
}
