/*
 * Intent extra keys and the shared duration for the floating-ball transition: thumbnail, start
 * position, size, and a 200 ms animation.
 */
package com.calbedor.floatingball.transition;

public interface ActivityOptions {
    String KEY_EXTRA = "extra";
    String KEY_SHOW_FLOAT_ENTER_ANIM = "floatball:showFloatAnim";

    String KEY_ANIM_THUMBNAIL = "floatball:animThumbnail";
    String KEY_ANIM_START_X = "floatball:animStartX";
    String KEY_ANIM_START_Y = "floatball:animStartY";
    String KEY_ANIM_WIDTH = "floatball:animWidth";
    String KEY_ANIM_HEIGHT = "floatball:animHeight";

    long ANIMS_DURATION = 200;
}
