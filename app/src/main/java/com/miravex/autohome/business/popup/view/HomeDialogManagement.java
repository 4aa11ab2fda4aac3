/*
 * Coordinates home-screen popups through a shared map from popup key to a show flag, deciding
 * whether the shake guide overlay may appear given the upgrade prompt. Callers report each popup's
 * state through nowPopWindow, which stores the flag and then runs two checks against the
 * registered listener. The listener is told to show the shake guide only when the upgrade prompt
 * is off and the shake guide is on. It is told nothing will show when both are off. Neither
 * callback fires until both keys have been reported.
 */
package com.miravex.autohome.business.popup.view;

import java.util.HashMap;

/**
 * @desc 首页弹窗管理类(目前作用于父首页摇一摇引导浮层与软件升级弹窗之间的关联管理)
 * @notice 新加首页弹窗类提示需在此管理
 */
public class HomeDialogManagement {

    private HomeDialogManagement() {
    }

    private static HomeDialogManagement mInstance = null;

    /**
     * Creates the single instance on first call; the inner null check stops a thread that waited
     * on the lock from building a second one.
     */
    public static HomeDialogManagement getInstance() {
        if (mInstance == null) {
            synchronized (HomeDialogManagement.class) {
                if (mInstance == null) {
                    mInstance = new HomeDialogManagement();
                }
            }
        }
        return mInstance;
    }

    /**
     * Shared state read by both checks; a key never stored reads as null, which the checks treat
     * as not yet decided.
     */
    HashMap<String, Boolean> mPopMap = new HashMap<String, Boolean>();
    //升级提示弹窗的KEY
    public static String REMIND_DIALOG = "AHAppInfoRemindDialog";
    //摇一摇引导浮层的KEY
    public static String AUTO_ASSISTANT = "AutoAssistant";

    //将指定弹窗标记为需要弹出
    public void setPopWindow(String dialog) {
        mPopMap.put(dialog, true);
    }

    //提供弹窗key用于区分不同弹窗第二个参数为状态
    public void nowPopWindow(String dialog, boolean isShow) {
        // Stored before the checks so they see this state; e.g. REMIND_DIALOG false then
        // AUTO_ASSISTANT true fires popShakePrompt, both false fires notPopShakePrompt.
        mPopMap.put(dialog, isShow);
        //先判断摇一摇弹窗是否满足弹窗条件
        popShakePrompt();
        //升级提示与摇一摇均不弹出时通知监听器
        if (isSureNotPopShakePrompt() && popShakePromptListen != null) {
            popShakePromptListen.notPopShakePrompt();
        }
    }

    //摇一摇弹窗条件

    public void popShakePrompt() {
        //判断摇一摇引导浮层是否能弹出，设置了才弹出那么久弹出
        if (isPopShakePrompt()) {
            if (popShakePromptListen != null) {
                popShakePromptListen.popShakePrompt();
            }
        }
    }

    //控制摇一摇是否弹出的逻辑

    private boolean isPopShakePrompt() {
        //满足摇一摇弹窗条件
        if (mPopMap.get(REMIND_DIALOG) != null && mPopMap.get(AUTO_ASSISTANT) != null) {
            // Unboxing here cannot hit null because both values were checked on the line above.
            if (!mPopMap.get(REMIND_DIALOG) && mPopMap.get(AUTO_ASSISTANT)) {
                return true;
            }
        }
        return false;
    }


    //升级对话框不弹出且摇一摇也不弹出时成立
    private boolean isSureNotPopShakePrompt() {
        if (mPopMap.get(REMIND_DIALOG) != null && mPopMap.get(AUTO_ASSISTANT) != null) {
            if (!mPopMap.get(REMIND_DIALOG) && !mPopMap.get(AUTO_ASSISTANT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 无限制弹窗
     */
    public void popWindow(String dialog) {
        mPopMap.put(dialog, true);
    }


    /**
     * Kept apart from mPopMap and not read by either check.
     */
    private boolean mShakePromptPop = false;

    public boolean ismShakePromptPop() {
        return mShakePromptPop;
    }

    public void setmShakePromptPop(boolean mShakePromptPop) {
        this.mShakePromptPop = mShakePromptPop;
    }

    public interface PopShakePromptListen {
        public void popShakePrompt();

        public void notPopShakePrompt();
    }

    private PopShakePromptListen popShakePromptListen;

    public PopShakePromptListen getPopShakePrompt() {
        return popShakePromptListen;
    }

    /**
     * 摇一摇监听器 set方法
     *
     * @param popShakePromptListen
     */
    public void setPopShakePromptListen(PopShakePromptListen popShakePromptListen) {
        // With no listener set, decisions are still computed but nothing is notified.
        this.popShakePromptListen = popShakePromptListen;
    }

    /**弹出广告类标识*/
    public static final int POP = 1;

    /**不弹出广告类标识*/
    public static final int NO_POP = 0;     //不弹广告

    /**通用弹框标识*/
    public static final String POPUP = "Popup";

    /**首页启动时弹出广告活动类标识*/
    public static final String DOES_START_POPUPS_USER_GROWTH = "com.miravex.autohome.DOES_START_POPUPS_USER_GROWTH";

    /**软件启动时是否弹出广活动类打标识*/
    public static final String DOES_HOME_PAGE_START_POPUPS = "com.miravex.autohome.DOES_HOME_PAGE_START_POPUPS";

}
