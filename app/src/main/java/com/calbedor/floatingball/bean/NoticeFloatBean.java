/*
 * Plain holder for a tip text, a tip icon string, a tab string and a list of FloatWindowInfo
 * entries, exposed through getters and setters with no checks.
 */
package com.calbedor.floatingball.bean;

import com.calbedor.floatingball.FloatWindowInfo;

import java.util.List;

public class NoticeFloatBean {
    private String tips;
    private String tipIcon;
    /**
     * Stored and returned as the same reference, so a caller's later changes to the list show
     * through getList.
     */
    private List<FloatWindowInfo> list;
    private String tab;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTipIcon() {
        return tipIcon;
    }

    public void setTipIcon(String tipIcon) {
        this.tipIcon = tipIcon;
    }


    public List<FloatWindowInfo> getList() {
        return list;
    }

    public void setList(List<FloatWindowInfo> list) {
        this.list = list;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
