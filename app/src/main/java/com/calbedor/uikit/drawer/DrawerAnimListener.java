/*
 * Callbacks that AHDrawerView forwards when a drawer slide animation starts and ends.
 */
package com.calbedor.uikit.drawer;

import android.animation.Animator;

/**
 * 分享抽屉准备动画监听，开关状态
 */
public interface DrawerAnimListener {

    void onAnimationStart(Animator animation);

    void onAnimationEnd(Animator animation);

}
