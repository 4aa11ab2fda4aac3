// Stand-in for React Native's UIViewOperationQueue.
package com.facebook.react.uimanager;

public class UIViewOperationQueue {
    private final NativeViewHierarchyManager mNativeViewHierarchyManager = new NativeViewHierarchyManager();

    public NativeViewHierarchyManager getNativeViewHierarchyManager() {
        return mNativeViewHierarchyManager;
    }
}
