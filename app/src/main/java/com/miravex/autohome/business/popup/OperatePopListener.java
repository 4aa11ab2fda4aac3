/*
 * Callbacks for operation popups: exit-button clicks for each popup kind, plus tab switching and
 * hot-boot cleanup requests.
 */
package com.miravex.autohome.business.popup;

/**
 * 运营弹窗listener
 */
public interface OperatePopListener {
	//点击运营弹窗退出按钮
    public void operateDialogExitClick(boolean isClick);
    /**
     * Same exit callback, for the Rn popup.
     */
    public void operateRnPopExitClick(boolean isClick);
    //点击H5运营位退出按钮
    public void operateH5ExitClick(boolean isClick);
    //点击预告价窗体退出按钮
    public void operateDealPriceExitClick(boolean isClick);
    public void switchTabActivity(int curIndex);
    public void cleanWhenHotBoot(boolean isClear);
}
