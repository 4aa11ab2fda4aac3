/*
 * Holds a radio player's current and target state plus playback numbers, and pushes changes to
 * registered monitors. Only setCurrentState and setCurrentItem notify; the other setters just
 * store values. A target state set beforehand therefore reaches monitors in the extras of the next
 * current-state notification. A monitor gets the current state at once when it registers, and
 * after that every change.
 */
package com.miravex.autohome.business.radio;

import android.os.Bundle;

import java.util.ArrayList;

public class RadioPlayState {
	
	/**
	 * Both states start at 0 until a setter runs.
	 */
	private int mCurrentState = 0;
	private int mTargetState = 0;
	private boolean mCanPause;
	private boolean mCanSeekBack;
	private boolean mCanSeekForward;
	private int mDuration;
	private int mLatestPosition;
	private int mCurrentBufferPercentage;

	/**
	 * Created on the first registration. While it is null nobody has registered, and both notify
	 * loops do nothing.
	 */
	private ArrayList<IStateMonitor> mStateChangeListeners;

	public int getCurrentState() {
		return mCurrentState;
	}

	public void setCurrentState(int currentState) {
		this.mCurrentState = currentState;
		onChanged();
	}

	public void setCurrentItem(boolean isALivePlay, RadioPlayList.RadioItem currentItem) {
		onPlayItemChanged(isALivePlay, currentItem);
	}

	public int getTargetState() {
		return mTargetState;
	}

	/**
	 * Stores only; monitors see the new target when setCurrentState next fires.
	 */
	public void setTargetState(int mTargetState) {
		this.mTargetState = mTargetState;
	}

	public void setCanPause(boolean mCanPause) {
		this.mCanPause = mCanPause;
	}

	public void setCanSeekBack(boolean mCanSeekBack) {
		this.mCanSeekBack = mCanSeekBack;
	}

	public void setCanSeekForward(boolean mCanSeekForward) {
		this.mCanSeekForward = mCanSeekForward;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int mDuration) {
		this.mDuration = mDuration;
	}

	public int getLatestPosition() {
		return mLatestPosition;
	}

	public void setLatestPosition(int mLatestPosition) {
		this.mLatestPosition = mLatestPosition;
	}

	public int getCurrentBufferPercentage() {
		return mCurrentBufferPercentage;
	}

	public void setCurrentBufferPercentage(int mCurrentBufferPercentage) {
		this.mCurrentBufferPercentage = mCurrentBufferPercentage;
	}
	
	/**
	 * Each monitor gets its own Bundle holding the target state, so one monitor changing its
	 * extras cannot affect the next.
	 */
	private void onChanged(){
		if (mStateChangeListeners != null) {
			for (IStateMonitor stateMonitor : mStateChangeListeners) {
				Bundle extras = new Bundle();
				extras.putInt("targetState", getTargetState());
				stateMonitor.onStateChanged(getCurrentState(), extras);
			}
		}
	}
	
	private void onPlayItemChanged(boolean isALivePlay, RadioPlayList.RadioItem currentItem) {
		if (mStateChangeListeners != null) {
			for (IStateMonitor stateMonitor : mStateChangeListeners) {
				stateMonitor.onPlayItemChanged(isALivePlay, currentItem);
			}
		}
	}
	
	/**
	 * Duplicates are not filtered, so registering the same monitor twice gives two callbacks per
	 * change. The immediate callback passes null extras, so monitors must accept null.
	 */
	public void registerStateChangeListener(IStateMonitor user){
		if (mStateChangeListeners == null) {
			mStateChangeListeners = new ArrayList<IStateMonitor>();
		}
		mStateChangeListeners.add(user);
		user.onStateChanged(getCurrentState(), null);
	}

	/**
	 * ArrayList.remove drops only the first match, so a monitor registered twice stays registered
	 * once.
	 */
	public void unRegisterStateChangeListener(IStateMonitor user){
		if (mStateChangeListeners != null) {
			mStateChangeListeners.remove(user);
		}
	}
}
