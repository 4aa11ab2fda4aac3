package com.pingan.anydoor.sdk;

/**
 * How the host shows the anydoor view: visible or not, in its own window or given to the host to
 * place, and its distance from the bottom.
 */
public class AnyDoorViewConfig {

    private boolean visible = true;
    private boolean addInWindow;
    private int mBottomPadding;
    private int pluginType;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isAddInWindow() {
        return addInWindow;
    }

    public void setAddInWindow(boolean addInWindow) {
        this.addInWindow = addInWindow;
    }

    public int getmBottomPadding() {
        return mBottomPadding;
    }

    public void setmBottomPadding(int bottomPadding) {
        this.mBottomPadding = bottomPadding;
    }

    /**
     * The layout of the plugin row; 1 is the compact one.
     */
    public int getPluginTpye() {
        return pluginType;
    }
}
