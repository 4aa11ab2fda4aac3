/*
 * Sits between an AnimatedDrawable2 and its original backend, adding optional auto-play and
 * one-shot playback. onAnimate stores the drawable's backend, installs itself in its place,
 * attaches a frame listener and starts playback; the frame callback sets mIsPlayComplete, which
 * drawFrame and later onAnimate calls read to pin a finished one-shot on its first or last frame.
 * setUri and resetAnim clear that flag so the next onAnimate plays again. setAnimOneShot should be
 * called before onAnimate, as the flags are read during playback.
 */
package com.calbedor.commonlib.view.imageview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.calbedor.commontools.android.LogUtils;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

class AHAnimBackend implements AnimationBackend {

	private static final String TAG = "AHAnimBackend";
	/**
	 * The drawable's original backend, which does the actual drawing; null until onAnimate
	 * installs this wrapper.
	 */
	private AnimationBackend mAnimBackend;
	private AnimatedDrawable2 animDrawable;
	private boolean isOneShot;
	private boolean mIsPlayComplete; /* 动画已播放完毕，再次重新加载图片时，不需要再让图片动起来 */
	private boolean stayFirstFrame; /* 是否停留在第一帧，否则停留在最后一帧 */
	private boolean mAutoAnim; /*true=自动播放动画,false=不播放动画*/
	private String mUri;
	private AHAnimBackendListener mListener;

	public AHAnimBackend(boolean autoAnim) {
		mAutoAnim = autoAnim;
	}
	
	public AHAnimBackend(boolean autoAnim, String uri) {
		mAutoAnim = autoAnim;
		mUri = uri;
	}

	/**
	 * 当URI变化时，重置动画
	 * @param newUri
	 */
	public void setUri(String newUri) {
		// A null or unchanged URI keeps the completion flag, so reloading the same image does not
		// replay a finished one-shot.
		if (newUri != null && !newUri.equals(mUri)) {
			mUri = newUri;
			mIsPlayComplete = false;
			stopAnim();
		}
	}

	public void setAnimOneShot(boolean isOneShot, boolean stayFirstFrame) {
		this.isOneShot = isOneShot;
		this.stayFirstFrame = stayFirstFrame;
	}

	/**
	 * 从首开始播放
	 */
	public void resetAnim() {
		stopAnim();
		mIsPlayComplete = false;
	}

	public void stopAnim() {
		if (animDrawable != null) {
			animDrawable.stop();
		}
	}

	public void setAnimListener(AHAnimBackendListener listener) {
		mListener = listener;
	}

	public void onAnimate(@NonNull final Animatable animatable) {
		if (!mAutoAnim) {
			return;	/* mAutoAnim=false时不播放 */
		}

		// Returning here avoids restarting and re-registering the listener on a drawable that is
		// already playing.
		if (animatable.isRunning()) {
			return;	/* 已在播放中 */
		}

		// Only one drawable is tracked, so a previous, different one is stopped first.
		if (animDrawable != null && animDrawable != animatable) {
			animDrawable.stop();
		}

		if (animatable instanceof AnimatedDrawable2) {
			animDrawable = (AnimatedDrawable2) animatable;
			// A finished one-shot is not replayed; the drawable only jumps to its resting frame.
			if (isOneShot && mIsPlayComplete) {
				/* 如果是一次性播放，并已结束，处理stayFirstFrame */
				animDrawable.jumpToFrame(stayFirstFrame ? 0 : animDrawable.getFrameCount() - 1);
				return;
			}
		} else {
			return;
		}

		// Captured once so the frame listener can spot the last frame.
		final int frameCount = animDrawable.getFrameCount();
		AnimationBackend backend = animDrawable.getAnimationBackend();
		// When onAnimate runs again on a drawable already using this wrapper, keeping the old
		// mAnimBackend stops drawFrame from calling itself.
		if (backend != this) {
			mAnimBackend = backend;
		}
		//处理Animation回调
		animDrawable.setAnimationBackend(this);
		animDrawable.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(AnimatedDrawable2 drawable) {
				if (AHPictureView.sAHPictureViewDebug) {
					LogUtils.d(TAG, "onAnimationStart..");
				}
			}

			@Override
			public void onAnimationStop(AnimatedDrawable2 drawable) {
				if (AHPictureView.sAHPictureViewDebug) {
					LogUtils.d(TAG, "onAnimationStop..isOneShot=" + isOneShot);
				}
				if (mListener != null) {
					mListener.onAnimationStop(mUri);
				}
			}

			@Override
			public void onAnimationReset(AnimatedDrawable2 drawable) {
				if (AHPictureView.sAHPictureViewDebug) {
					LogUtils.d(TAG, "onAnimationReset..");
				}
			}

			@Override
			public void onAnimationRepeat(AnimatedDrawable2 drawable) {
				if (AHPictureView.sAHPictureViewDebug) {
					LogUtils.d(TAG, "onAnimationRepeat..isOneShot=" + isOneShot);
				}
			}

			@Override
			public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
				// For 10 frames, frame 9 sets the flag; with stayFirstFrame the stop waits for
				// frame 0 on the next pass, otherwise it happens at frame 9.
				if (frameNumber >= frameCount -1) {
					mIsPlayComplete = true;
				}
				if (isOneShot) {
					if (stayFirstFrame) {
						/* 使帧停留在第一帧，只在最后要停的那一帧执行stop */
						if (frameNumber == 0 && mIsPlayComplete) {
							animatable.stop();
						}
					} else {
						/* 使帧停留在最后帧，只在最后要停的那一帧执行stop */
						if (mIsPlayComplete) {
							animatable.stop();
						}
					}
				}
			}
		});
		animDrawable.start();

		//通知外部view，开始播放
		if (mListener != null) {
			mListener.onAnimationStart(mUri);
		}
	}

	@Override
	public boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber) {
		if (mAnimBackend != null) {
			// Once a one-shot is done every draw uses frame 0 or the last frame, whatever number
			// the drawable asks for.
			if (isOneShot && mIsPlayComplete) {
				/* 如果是一次性播放，并已结束，处理stayFirstFrame */
				frameNumber = stayFirstFrame ? 0 : getFrameCount() - 1;
			}

			return mAnimBackend.drawFrame(parent, canvas, frameNumber);
		}
		return false;
	}

	/**
	 * Each delegating method below does nothing, or returns 0, until onAnimate has captured the
	 * original backend.
	 */
	@Override
	public void setAlpha(int alpha) {
		if (mAnimBackend != null) {
			mAnimBackend.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (mAnimBackend != null) {
			mAnimBackend.setColorFilter(colorFilter);
		}
	}

	@Override
	public void setBounds(Rect bounds) {
		if (mAnimBackend != null) {
			mAnimBackend.setBounds(bounds);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		if (mAnimBackend != null) {
			return mAnimBackend.getIntrinsicWidth();
		}
		return 0;
	}

	@Override
	public int getIntrinsicHeight() {
		if (mAnimBackend != null) {
			return mAnimBackend.getIntrinsicHeight();
		}
		return 0;
	}

	@Override
	public int getSizeInBytes() {
		if (mAnimBackend != null) {
			return mAnimBackend.getSizeInBytes();
		}
		return 0;
	}

	@Override
	public void clear() {
		if (mAnimBackend != null) {
			mAnimBackend.clear();
		}
	}

	@Override
	public int getFrameCount() {
		if (mAnimBackend != null) {
			return mAnimBackend.getFrameCount();
		}
		return 0;
	}

	@Override
	public int getFrameDurationMs(int frameNumber) {
		if (mAnimBackend != null) {
			return mAnimBackend.getFrameDurationMs(frameNumber);
		}
		return 0;
	}

	@Override
	public int getLoopCount() {
		// A non-one-shot animation reports 0 loops, which Fresco treats as infinite.
		if (!isOneShot) {
			return 0;
		}

		if (mAnimBackend != null) {
			return mAnimBackend.getFrameCount();
		}
		return 0;
	}
}
