/*
 * A fragment base that passes its host lifecycle to every ReactInstanceManager registered through
 * addReactInstanceManger: resume, pause, destroy, activity results, new intents and back presses.
 * onResume passes the handler from setBackExitHandler, so the handler must be set before then for
 * the instances to receive it. onDestroy also releases each instance through AHRNInstanceManager
 * and empties the list. Each forward is wrapped so a Throwable is printed instead of thrown.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import android.content.Intent;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.mainlib.business.reactnative.base.back.AHRNBackExitHandler;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：将Fragment生命周期分发给ReactInstanceManager，支持传递退出处理
 */

public abstract class AHRNBaseFragment extends BaseFragment implements IAdditionalNativeModules {
    /**
     * Handed to each instance on resume; it is null if never set.
     */
    private AHRNBackExitHandler mBackExitHandler;
    /**
     * Never reassigned and allows duplicates, so a manager added twice receives every call twice.
     */
    private List<ReactInstanceManager> mInstanceManagerList = new ArrayList<>();


    public void setBackExitHandler(AHRNBackExitHandler handler) {
        mBackExitHandler = handler;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Forwarding is skipped while the fragment has no activity, since each instance call
            // needs the host activity.
            if (getActivity() != null && mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        // Instances added after this point are not resumed until the next
                        // onResume.
                        instanceManager.onHostResume(getActivity(), mBackExitHandler);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null && mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onHostPause(getActivity());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getActivity() != null && mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onHostDestroy(getActivity());
                        // Each instance is released right after its destroy call. The list is
                        // cleared only inside this branch, so with no activity attached nothing is
                        // destroyed, released or cleared.
                        AHRNInstanceManager.getInstance().releaseRNInstance(instanceManager );
                    }
                }
                mInstanceManagerList.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (getActivity() != null && mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        // Unlike the other callbacks, this one does not call super.
                        instanceManager.onActivityResult(getActivity(), requestCode, resultCode, data);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one manager is registered, meaning the intent was forwarded;
     * returns false when there are none or an exception occurs first.
     */
    public boolean onNewIntent(Intent intent) {
        try {
            if (mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onNewIntent(intent);
                    }
                }
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true whenever instances exist, even if JS ignores the press; in that case an
     * instance may call back into the default handler given on resume.
     */
    public boolean onBackPressed() {
        try {
            if (mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onBackPressed();
                    }

                }
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null is ignored, and the same manager can be added more than once.
     */
    protected void addReactInstanceManger(ReactInstanceManager instanceManager ){
        if(instanceManager != null){
            mInstanceManagerList.add(instanceManager);
        }
    }

    protected void removeReactInstanceManger(ReactInstanceManager instanceManager ){
        if(instanceManager != null){
            // Removes only the first occurrence, and does not pause or release the instance.
            mInstanceManagerList.remove(instanceManager);
        }
    }

    protected AHRNBackExitHandler getBackExitHandler() {
        return mBackExitHandler;
    }

    @Override
    public List<NativeModule> getNativeModules(ReactApplicationContext reactContext) {
        return null;
    }
}
