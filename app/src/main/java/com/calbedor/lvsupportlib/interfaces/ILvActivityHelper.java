/*
 * Exposes the Activity currently on screen through getCurrentActivity.
 */
package com.calbedor.lvsupportlib.interfaces;

import android.app.Activity;

/**
 * 当前界面的Activity
 *
 */
public interface ILvActivityHelper {
    Activity getCurrentActivity();
}
