/*
 * Holds a back-navigation request: first close actionCloseWebSteps web activities, then go back
 * backSteps more pages; the no-argument constructor leaves both at 0.
 */
package com.quanora.framework.pahybrid.entity;

public class BackAction {

    public int actionCloseWebSteps;	// 关闭掉多少个web Activity
    public int backSteps; // 再回退多少个页面

    public BackAction() {
    }

    public BackAction(int actionCloseWebSteps, int backSteps) {
        this.actionCloseWebSteps = actionCloseWebSteps;
        this.backSteps = backSteps;
    }

    @Override
    public String toString() {
        return "关闭" + actionCloseWebSteps + "个WebActivity，再回退" + backSteps + "个页面";
    }
}
