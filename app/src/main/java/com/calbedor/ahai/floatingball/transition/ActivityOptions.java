/*
 * Holds one shared animation duration and six "kale:"-prefixed string keys naming an
 * enter-animation flag, start coordinates, size and thumbnail for a floating-window transition.
 */
package com.calbedor.ahai.floatingball.transition;

public interface ActivityOptions {
    /**
     * animation duration
     */
    long ANIMS_DURATION = 200;
    /**
     * Interface fields are implicitly public, static and final.
     */
    String KEY_SHOW_FLOAT_ENTER_ANIM = "kale:showFloatAnim"; //进入目标页最开始显示的动画
    String KEY_ANIM_START_X = "kale:animStartX";   // 开始的x坐标
    String KEY_ANIM_START_Y = "kale:animStartY";   // 开始的y坐标
    String KEY_ANIM_WIDTH = "kale:animWidth";   // 动画宽度
    String KEY_ANIM_HEIGHT = "kale:animHeight"; // 动画高度
    String KEY_ANIM_THUMBNAIL = "kale:animThumbnail"; // 悬浮窗切图
}
