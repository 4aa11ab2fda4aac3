/*
 * Holds the settings for one popup. dialogName is what PopControllerIMPL records as the popup id
 * for dialog counts and necessity tracking, and it is combined with a content hash for floating
 * items.
 */
package com.calbedor.mainlib.common.panel;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Arrays;

class PopConfig implements Cloneable {
    public int policy = 0;
    public int priority;
    public int frequencyType;

    public boolean needActivity;
    public String dialogName;
    public int[] mutexPopIds;
    public boolean isOptional;

    public PopConfig(int policy, int priority, int frequencyType, boolean needActivity, String dialogName, int[] mutexPopIds, boolean isOptional) {
        this.policy = policy;
        this.priority = priority;
        this.frequencyType = frequencyType;
        this.needActivity = needActivity;
        this.dialogName = dialogName;
        this.mutexPopIds = mutexPopIds;
        this.isOptional = isOptional;
    }

    @Override
    public String toString() {
        // When LogUtil.isDebug is false this returns an empty string, so logged configs show
        // nothing.
        return LogUtil.isDebug ? "PopConfig{" +
                "isOptional=" + isOptional +
                ", frequencyType=" + frequencyType +
                ", policy=" + policy +
                ", priority=" + priority +
                ", needActivity=" + needActivity +
                ", dialogName='" + dialogName + '\'' +
                ", mutexPopIds=" + Arrays.toString(mutexPopIds) +
                '}' : "";
    }

    /**
     * Object.clone makes a shallow copy, so the mutexPopIds array is shared and changing its
     * elements affects both objects. The catch cannot run, because the class implements Cloneable.
     */
    @Override
    protected PopConfig clone() {
        PopConfig o = null;
        try {
            o = (PopConfig) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
