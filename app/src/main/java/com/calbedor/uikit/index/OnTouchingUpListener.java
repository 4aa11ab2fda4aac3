/*
 * Told which index entry lay under the finger when it lifted.
 */
package com.calbedor.uikit.index;

public interface OnTouchingUpListener
{
    void onTouchingIndexUp(IndexEntity v);
}
