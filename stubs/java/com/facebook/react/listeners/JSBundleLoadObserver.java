// Stand-in for the observer that hears which bundle the React Native engine loads.
package com.facebook.react.listeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JSBundleLoadObserver {

    public interface JSBundleLoadListener {
        void loadScriptFromAssets(int dexHash, String bundlePath, boolean loadSplitBundleFromFile);

        void loadScriptFromFile(int dexHash, String bundlePath, boolean loadSplitBundleFromFile);

        // No development server or remote debugger runs here, so these two are never called.
        void loadScriptFromNetworkLoader(int dexHash, String bundlePath);

        void loadScriptFromRemoteDebugger(int dexHash, String bundlePath);
    }

    private static final JSBundleLoadObserver sInstance = new JSBundleLoadObserver();
    private final List<JSBundleLoadListener> mListeners = new CopyOnWriteArrayList<>();

    public static JSBundleLoadObserver getInstance() {
        return sInstance;
    }

    public void registerListener(JSBundleLoadListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void onLoadScriptFromAssets(int dexHash, String bundlePath, boolean loadSplitBundleFromFile) {
        for (JSBundleLoadListener listener : mListeners) {
            listener.loadScriptFromAssets(dexHash, bundlePath, loadSplitBundleFromFile);
        }
    }

    public void onLoadScriptFromFile(int dexHash, String bundlePath, boolean loadSplitBundleFromFile) {
        for (JSBundleLoadListener listener : mListeners) {
            listener.loadScriptFromFile(dexHash, bundlePath, loadSplitBundleFromFile);
        }
    }
}
