/*
 * Carries one tab's icon state (pinned to the top, unfolded or folded) between components, with
 * both values fixed at construction.
 */
package com.calbedor.mainlib.common.bean;

/**
 * 保存列别页icon状态信息
 */
public class MainTabIconEntity {
    public static final int STATUS_CEILLING = 0; // 吸顶状态
    public static final int STATUS_UNFOLD = 1; // 非吸顶，展开状态
    public static final int STATUS_NORMAL = 2; // 非吸顶，折叠状态
    private int tabIndex = 0;
    private int status = 0;

    /**
     * The one-argument form leaves tabIndex at 0, and status is not range-checked, so values
     * outside 0 to 2 pass through unchanged.
     */
    public MainTabIconEntity(int status) {
        this.status = status;
    }

    public MainTabIconEntity(int tabIndex, int status) {
        this.tabIndex = tabIndex;
        this.status = status;

    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     *
     * @return 0：吸顶，1：非吸顶展开，2:非吸顶折叠
     */
    public int getStatus() {
        return status;
    }
}
