/*
 * Holds the state of one floating window: its layout parameters, its content and outer views, a
 * key, a listener, a drag flag and a list of visibility entries. The registerWhiteList overloads
 * append page entries or plugin entries to that list, and switchState hands a state change to the
 * listener under this window's key. The outer view reads mParams and mDragEnabled during a drag.
 */
package com.calbedor.mainlib.common.manager.window.bean;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.mainlib.common.manager.window.FloatWindowListener;
import com.calbedor.mainlib.common.manager.window.view.WindowOuterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatWindow {
    /**
     * The outer view rewrites x and y here in place while the window is dragged.
     */
    public WindowManager.LayoutParams mParams;
    /**
     * Entries are only ever appended, so registering the same page twice adds two entries.
     */
    public List<VisibilityBean> mWhiteList = new ArrayList<>();
    public View mInnerView;
    public boolean mIsVisible;
    public FloatWindowKey mKey;
    public FloatWindowListener mFloatWindowListener;
    public boolean mDragEnabled;
    public WindowOuterView mOuterView;


    /**
     * Adds a non-plugin page entry. A null or empty page name adds nothing, while an empty package
     * name is accepted.
     */
    public void registerWhiteList(String pluginPackageName, String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        VisibilityBean visibilityBean = new VisibilityBean();
        visibilityBean.isPlugin = false;
        visibilityBean.pluginPackageName = pluginPackageName;
        visibilityBean.pageName = pageName;
        mWhiteList.add(visibilityBean);
    }

    /**
     * Adds a plugin entry that stores the caller's exclusion list itself, so later changes to that
     * list show through. A null or empty package name adds nothing.
     */
    public void registerWhiteList(String pluginPackageName, List<String> excludeList) {
        if (TextUtils.isEmpty(pluginPackageName)) {
            return;
        }
        VisibilityBean visibilityBean = new VisibilityBean();
        visibilityBean.isPlugin = true;
        visibilityBean.pluginPackageName = pluginPackageName;
        visibilityBean.excludeList = excludeList;
        mWhiteList.add(visibilityBean);
    }

    private boolean isMultiPluginShow() {
        Map<String, VisibilityBean> pluginMap = new HashMap<>();
        for (VisibilityBean bean : mWhiteList) {
            if (bean ==null || TextUtils.isEmpty(bean.pluginPackageName)) {
                continue;
            }
            pluginMap.put(bean.pluginPackageName, bean);
        }
        return pluginMap.size() > 1;
    }

    /**
     * Does nothing until both mKey and mFloatWindowListener are set, and ignores a null state.
     */
    public void switchState(FloatWindowListener.State state) {
        if (mKey == null || mFloatWindowListener == null || state == null) {
            return;
        }
        mFloatWindowListener.onSwitchState(mKey, state);
    }


}
