/*
 * Lets a view learn, after each touch event, whether that event landed on a touchable span.
 */
package com.calbedor.uikit.richtext;

public interface ISpanTouchListener {
    void setSpanHit(boolean b);
}
