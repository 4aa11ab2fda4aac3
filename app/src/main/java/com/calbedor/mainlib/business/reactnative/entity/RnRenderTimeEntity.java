/*
 * Holds the render start and end marks of one named component within a bundle, all as strings set
 * by callers in any order, and prints them through toString.
 */
package com.calbedor.mainlib.business.reactnative.entity;

public class RnRenderTimeEntity {
    private String bundleName;
    private String componentName;
    private String renderStartTime;
    private String renderEndTime;

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getRenderStartTime() {
        return renderStartTime;
    }

    /**
     * Stored as text; nothing checks that it is a number or that it precedes the end.
     */
    public void setRenderStartTime(String renderStartTime) {
        this.renderStartTime = renderStartTime;
    }

    public String getRenderEndTime() {
        return renderEndTime;
    }

    public void setRenderEndTime(String renderEndTime) {
        this.renderEndTime = renderEndTime;
    }

    @Override
    public String toString() {
        // Fields print in single quotes and a null one prints as the text null, so a fresh object
        // shows bundleName='null'.
        return "RnRenderTimeEntity{" +
                "bundleName='" + bundleName + '\'' +
                ", componentName='" + componentName + '\'' +
                ", renderStartTime='" + renderStartTime + '\'' +
                ", renderEndTime='" + renderEndTime + '\'' +
                '}';
    }
}
