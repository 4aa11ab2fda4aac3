/*
 * Keeps one process-wide list of listeners and calls each one's onOpenFeedBack when
 * notifyOpenFeedBackListener runs; add, remove and notify all lock the list.
 */
package com.calbedor.mainlib.business.setting;

import java.util.ArrayList;
import java.util.List;

public class OpenFeedBackListenerManager {

	private static OpenFeedBackListenerManager sOpenFeedBackListenerManager = new OpenFeedBackListenerManager();

	private List<OpenFeedBackListener> mListeners = new ArrayList<>();

	private OpenFeedBackListenerManager() {

	}

	public static OpenFeedBackListenerManager get() {
		return sOpenFeedBackListenerManager;
	}

	public void remOpenFeedBackListener(OpenFeedBackListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	public void addOpenFeedBackListener(OpenFeedBackListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	/**
	 * Listeners are called in the order they were added while the list lock is held, so a listener
	 * must not add or remove listeners from inside onOpenFeedBack.
	 */
	public void notifyOpenFeedBackListener() {
		synchronized (mListeners) {
			for (OpenFeedBackListener listener : mListeners) {
				listener.onOpenFeedBack();
			}
		}
	}

	public interface OpenFeedBackListener {
		void onOpenFeedBack();
	}
}
