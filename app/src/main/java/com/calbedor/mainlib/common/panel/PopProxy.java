/*
 * Mutable holder that pairs a pop id with its callback, PopConfig, PopParams and an async flag;
 * setCallback returns this so that calls can be chained.
 */
package com.calbedor.mainlib.common.panel;

class PopProxy implements Cloneable {

    private Callback mCallback;
    private boolean isAsync;
    private PopConfig mPopConfig;
    private int id;
    private PopParams popParams;

    public PopProxy setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public PopConfig getPopConfig() {
        return mPopConfig;
    }

    public void setPopConfig(PopConfig popConfig) {
        mPopConfig = popConfig;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public PopParams getPopParams() {
        return popParams;
    }

    public void setPopParams(PopParams popParams) {
        this.popParams = popParams;
    }

    /**
     * super.clone copies the fields shallowly, so a clone shares the callback, config and params
     * objects; the catch can't be reached, because the class implements Cloneable.
     */
    @Override
    protected PopProxy clone(){
        try {
            return (PopProxy) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
