/*
 * Told which index entry a finger moved onto in the index view.
 */
package com.calbedor.uikit.index;

/**
 * 触碰事件回调
 */
public interface OnTouchingChangedListener
{
    void onTouchingIndexShow(IndexEntity v);
}
