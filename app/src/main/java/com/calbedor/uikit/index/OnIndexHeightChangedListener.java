/*
 * Told whether the index view's height shrank or grew after a resize.
 */
package com.calbedor.uikit.index;

public interface OnIndexHeightChangedListener
{
    void shorterThenOld();

    void longerThenOld();
}
